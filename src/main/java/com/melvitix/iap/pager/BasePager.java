/*
 * Base for pages shown in a pager: holds the host activity, the page view built once in the
 * constructor, and a loaded flag subclasses use to load data only on first show.
 */
package com.melvitix.iap.pager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BasePager {

    private boolean loaded = false;
    public Activity activity;

    public BasePager(Activity activity) {
        this.activity = activity;
        // createView runs inside this constructor, before any subclass constructor body, so
        // subclass fields set there are still unset inside createView; only activity is assigned.
        this.pagerView = createView();
    }

    public View pagerView;

    /**
     * 由子类创建并初始化页面的View
     */
    public abstract View createView();

    /**
     * pager 被展示时的回调
     */
    public void onShow() {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public abstract RecyclerView getRecyclerView();

}
