/*
 * Serializable advertisement entry with a title and an image URL; it is the value passed to
 * NoDoubleClickBeanListener's click callbacks.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class AdvertisementSubBean extends BaseBean implements Serializable {
    /**
     * Each class checks its own serialVersionUID, so sharing the number with AdvertisementBean has
     * no effect.
     */
    private static final long serialVersionUID = 6071869892362849605L;
    private String Title;
    private String ImageUrl;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
