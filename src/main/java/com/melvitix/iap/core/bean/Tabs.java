/*
 * One bottom-navigation tab: title, layout title, tag, and normal and selected icon URLs, plus the
 * BaseBean links. parseNavigator resolves FeedUrl and both icons against the base URL and leaves
 * Url, AppUrl and ExtUrl unset.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/**
 * tab页面实体类
 * 
 *
 */
public class Tabs extends BaseBean implements Serializable {

    private static final long serialVersionUID = -5599254410891775627L;

    private String imageUrl;

    private String selectedImageUrl;

    private String layoutTitle;

    private String tag;

    private String title;

    public String getLayoutTitle() {
        return layoutTitle;
    }

    public void setLayoutTitle(String layoutTitle) {
        this.layoutTitle = layoutTitle;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public void setSelectedImageUrl(String selectedimageurl) {
        this.selectedImageUrl = selectedimageurl;
    }

    /**
     * Static accessor for the serialization constant; it does not depend on any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
