package com.melvitix.iap.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class UILImageLoader implements ImageLoader {
    private Bitmap.Config imageConfig;

    public UILImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha channel.
        this(Bitmap.Config.RGB_565);
    }

    public UILImageLoader(Bitmap.Config config) {
        this.imageConfig = config;
    }

    @Override
    public void displayImage(Activity activity, String uri, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        // Caching is off, so each call decodes the file again.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(false)
                .cacheInMemory(false).bitmapConfig(imageConfig).build();
        ImageSize imageSize = new ImageSize(width, height);
        // The shared Universal Image Loader instance must already be initialized with a
        // configuration before this runs.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + uri, new ImageViewAware(imageView), options, imageSize, null, null);
    }

    @Override
    public void a() {
        //Nothing to do
    }
}
