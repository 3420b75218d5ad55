/*
 * Lets the gallery library load local image files through Picasso, using a bitmap format chosen at
 * construction, with RGB_565 as the default.
 */
package com.melvitix.iap.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PicassoImageLoader implements ImageLoader{
    private Bitmap.Config config;

    public PicassoImageLoader() {
        this(Bitmap.Config.RGB_565);
    }

    public PicassoImageLoader(Bitmap.Config config) {
        this.config = config;
    }

    @Override
    public void a(Activity activity, String path, GFImageView imageView,Drawable defaultDrawable, int width, int height){
        // Decodes the file at path and scales it to fit inside width by height, keeping its aspect
        // ratio. defaultDrawable is shown while loading and on error, and Picasso's memory cache
        // is neither read nor filled.
        Picasso.with(activity)
                .load(new File(path))
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .config(config)
                .resize(width,height)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);

    }

    @Override
    public void a() {
    }
}
