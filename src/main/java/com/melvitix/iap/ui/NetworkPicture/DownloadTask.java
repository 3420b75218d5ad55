/*
 * One image request: the url to load, a caller-defined position, and the callback to notify once
 * loaded.
 */
package com.melvitix.iap.ui.NetworkPicture;

public  class DownloadTask {
    public String url;
    public int position;
    public BitmapCallback callback;

}
