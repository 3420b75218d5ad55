/*
 * Serializable single image block holding a type string, an image URL and an ImageSizeBean, with
 * plain accessors and no validation.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class ImageBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 5581946939858452959L;

    private String Type;
    private String ImageUrl;
    /**
     * Stays null until setImageSize is called.
     */
    private ImageSizeBean ImageSize;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String url) {
        ImageUrl = url;
    }

    public ImageSizeBean getImageSize() {
        return ImageSize;
    }

    public void setImageSize(ImageSizeBean size) {
        ImageSize = size;
    }
}
