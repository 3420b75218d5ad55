package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

/**
 * One tap region of a TouchImageView, in the coordinates of the configured image size.
 */
public class TouchImageFactorBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ImgWidth;
    private String ImgHeight;
    private String SubImgLeft;
    private String SubImgTop;
    private String SubImgRight;
    private String SubImgBottom;

    public String getImgWidth() {
        return ImgWidth;
    }

    public void setImgWidth(String imgWidth) {
        ImgWidth = imgWidth;
    }

    public String getImgHeight() {
        return ImgHeight;
    }

    public void setImgHeight(String imgHeight) {
        ImgHeight = imgHeight;
    }

    public String getSubImgLeft() {
        return SubImgLeft;
    }

    public void setSubImgLeft(String subImgLeft) {
        SubImgLeft = subImgLeft;
    }

    public String getSubImgTop() {
        return SubImgTop;
    }

    public void setSubImgTop(String subImgTop) {
        SubImgTop = subImgTop;
    }

    public String getSubImgRight() {
        return SubImgRight;
    }

    public void setSubImgRight(String subImgRight) {
        SubImgRight = subImgRight;
    }

    public String getSubImgBottom() {
        return SubImgBottom;
    }

    public void setSubImgBottom(String subImgBottom) {
        SubImgBottom = subImgBottom;
    }
}
