package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * Stand-in for the GalleryFinal library (not served by a registry): the image loader a gallery uses
 * to show thumbnails. The app implements it under two spellings (displayImage/clearMemoryCache and
 * a(...)/a()), so all four have empty default bodies. The stand-in gallery shows no thumbnails and
 * calls none of them.
 */
public interface ImageLoader {
    default void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
    }

    default void clearMemoryCache() {
    }

    default void a(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
    }

    default void a() {
    }
}
