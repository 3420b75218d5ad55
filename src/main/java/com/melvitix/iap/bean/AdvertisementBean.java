/*
 * Serializable advertisement block holding a type string, an ImageSizeBean and a list of
 * AdvertisementSubBean entries, each with a title and image URL; accessors store and return the
 * same objects.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvertisementBean extends BaseBean implements Serializable {
    /**
     * Same value as in AdvertisementSubBean; changing it makes instances serialized earlier fail
     * to deserialize.
     */
    private static final long serialVersionUID = 6071869892362849605L;
    private String Type;
    private ImageSizeBean ImageSize;
    private ArrayList<AdvertisementSubBean> List;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public ImageSizeBean getImageSize() {
        return ImageSize;
    }

    public void setImageSize(ImageSizeBean imageSize) {
        ImageSize = imageSize;
    }

    public ArrayList<AdvertisementSubBean> getList() {
        return List;
    }

    public void setList(ArrayList<AdvertisementSubBean> list) {
        List = list;
    }
}
