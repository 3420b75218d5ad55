package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

/**
 * One tap region of an ImageMap floor: its Type and its Frame "x,y,w,h" in image pixels.
 */
public class HotProductSubBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String MapType;
    private String ImageMap;

    public void setMapType(String mapType) {
        MapType = mapType;
    }

    public String getImageMap() {
        return ImageMap;
    }

    public void setImageMap(String imageMap) {
        ImageMap = imageMap;
    }
}
