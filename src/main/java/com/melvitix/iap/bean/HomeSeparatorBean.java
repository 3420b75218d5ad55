/*
 * Serializable record of type, title, subtitle, background string and image URL, plus an
 * ImageSizeBean with width and height strings. Each field starts null, and accessors store and
 * return references unchanged.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class HomeSeparatorBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 867881165042083960L;

    private String Type;
    private String Title;
    private String SubTitle;
    private String Background;
    /**
     * Held by reference, so getImageSize gives callers the same mutable ImageSizeBean that later
     * reads of this bean see.
     */
    private ImageSizeBean ImageSize;
    private String ImageUrl;

    public String getBackground() {
        return Background;
    }

    public void setBackground(String Background) {
        this.Background = Background;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public ImageSizeBean getImageSize() {
        return ImageSize;
    }

    public void setImageSize(ImageSizeBean ImageSize) {
        this.ImageSize = ImageSize;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }
}
