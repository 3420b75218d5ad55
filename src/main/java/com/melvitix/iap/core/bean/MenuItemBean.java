/*
 * One submenu entry: a title and image URL on top of the BaseBean links; PacketParser builds one
 * per object in a button's List array.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/**
 * 菜单项模型类
 * 
 *
 */
public class MenuItemBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 807093486046052982L;

    private String title, imageUrl;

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

}
