/*
 * Serializable list cell of a DividePartBean, carrying an image URL and a title string with no
 * logic beyond accessors.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class DividePartSubBean extends BaseBean implements Serializable {

    /**
     * Explicit serialVersionUID, so edits to fields do not change the stream identity that Java
     * would otherwise compute.
     */
    private static final long serialVersionUID = 2654120587560244483L;

    private String ImageUrl;
    private String Title;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
