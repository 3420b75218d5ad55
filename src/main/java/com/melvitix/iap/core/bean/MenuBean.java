/*
 * Model for a title-bar button: adds a title, an image URL and a list of submenu items to the
 * BaseBean links.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标题右菜单等的模型类
 * 
 *
 */
public class MenuBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -7765993414431182253L;

    private String title, imageUrl;

    /**
     * 子菜单项
     */
    private ArrayList<MenuItemBean> items;

    /**
     * 按钮展示上的标题
     * 
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 按钮展示上的标题
     * 
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<MenuItemBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<MenuItemBean> items) {
        this.items = items;
    }

    /**
     * Only null counts as no title, so an empty title string still returns true.
     */
    public boolean hasTitle() {
        return title != null;
    }

    public boolean hasItems() {
        // False for both a null list and an empty one, so callers need no separate null check.
        return items != null && items.size() != 0;
    }

}
