/*
 * Serializable pair of height and width kept as strings; any arithmetic needs parsing first, and a
 * non-numeric value only fails at that point.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class ImageSizeBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 450101242018744255L;

    private String Height;
    private String Width;

    public String getHeight() {
        return Height;
    }

    public void setHeight(String Height) {
        this.Height = Height;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String Width) {
        this.Width = Width;
    }
}
