package com.melvitix.iap.utils;

/**
 * 对话框关闭的回调
 */
public interface Callback {

    void onComplete();
}
