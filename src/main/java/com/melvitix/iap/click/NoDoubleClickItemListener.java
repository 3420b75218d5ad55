/*
 * Item click base for list and grid views: onItemClick passes all four arguments unchanged to
 * onNoDoubleClick, but only when CommonUtils.isFastClick returns false; otherwise the click is
 * dropped.
 */
package com.melvitix.iap.click;

import android.view.View;
import android.widget.AdapterView;

import com.melvitix.iap.utils.CommonUtils;

/**
 * ListView,GrideView防止快速重复点击的条目事件
 */
public abstract class NoDoubleClickItemListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!CommonUtils.isFastClick()) {
            onNoDoubleClick(parent, view, position, id);
        }
    }

    /**
     * Subclasses put item handling here; overriding onItemClick instead would skip the isFastClick
     * check.
     */
    protected abstract void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id);

}
