package com.flyco.dialog.listener;

/** Stand-in for the flyco dialog library (not served by a registry): a dialog button's click listener. */
public interface OnBtnClickL {
    void onBtnClick();
}
