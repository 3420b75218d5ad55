/*
 * View click base that calls onNoDoubleClick with the clicked view only when
 * CommonUtils.isFastClick returns false, and drops the click otherwise.
 */
package com.melvitix.iap.click;

import android.view.View;

import com.melvitix.iap.utils.CommonUtils;

/**
 * 平常界面按钮防止快速重复点击的事件
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public NoDoubleClickListener() {
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastClick()) {
            onNoDoubleClick(v);
        }
    }

    /**
     * Subclasses implement this instead of onClick so the check runs first.
     */
    protected abstract void onNoDoubleClick(View v);
}
