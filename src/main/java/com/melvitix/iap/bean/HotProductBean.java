/*
 * Serializable block holding a type, one image URL, an ImageSizeBean and a list of
 * HotProductSubBean items; accessors store and return the exact objects given.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HotProductBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 6752606817005329894L;

    private String Type;
    private String ImageUrl;
    private ImageSizeBean ImageSize;
    /**
     * Stays null until setList is called, and getList returns the stored list itself rather than a
     * copy.
     */
    private ArrayList<HotProductSubBean> List;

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

    public ArrayList<HotProductSubBean> getList() {
        return List;
    }

    public void setList(ArrayList<HotProductSubBean> list) {
        List = list;
    }
}
