package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for the umeng share library (not served by a registry): an image to share, from a bitmap, a URL or a resource, with a thumbnail; none of it is kept, as sending is not rebuilt. */
public class UMImage {
    public enum CompressStyle {
        SCALE
    }

    public CompressStyle h;

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public void a(UMImage thumb) {
    }
}
