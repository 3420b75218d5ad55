package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for the umeng share library (not served by a registry): an image to share, from a bitmap, a URL or a resource, with a thumbnail. */
public class UMImage {
    public enum CompressStyle {
        SCALE
    }

    public CompressStyle h;
    private Bitmap bitmap;
    private String url;
    private int resId;
    private UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public void a(UMImage thumb) {
        this.thumb = thumb;
    }
}
