package com.melvitix.iap.ui.NetworkPicture;

/**
 *下载的时候背后传递的信息
 */
public class ImageInfo {
    /**
     * path 标记
     */
    public String path;

    /**
     * URL
     */
    public String url;

    /**
     * 名称
     */
    public String name;
}
