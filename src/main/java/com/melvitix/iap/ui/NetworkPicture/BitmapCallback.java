/*
 * Callback that receives a loaded bitmap together with the key it was requested under.
 */
package com.melvitix.iap.ui.NetworkPicture;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public abstract void onBitmapLoaded(Bitmap bitmap, String key);

}
