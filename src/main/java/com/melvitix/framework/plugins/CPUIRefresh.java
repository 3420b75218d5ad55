/*
 * Lets a web page hide or show the back button and set the title, through the UI interface of its
 * web view. Each action replies with an empty string when a callback is present. When the web view
 * has no UI interface, nothing is changed and no reply is sent.
 */
package com.melvitix.framework.plugins;

import android.app.Activity;

import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.UIInterface;

/*
 * 负责处理UI相关的插件
 */
public class CPUIRefresh extends CSIIPlugin {

    private static final String TAG = "CPUIRefresh";

    /*隐藏返回按钮*/
    public static boolean vxSuccessPage = false;

    public void HideBackButton(PluginEntity entity) {
        // Static flag shared by every instance. This class only ever sets it to true.
        vxSuccessPage = true;
        Activity activity = entity.getActivity();
        if (isUIInterface(activity)) {
            UIInterface view = (UIInterface) entity.getActivity();
        }
        if (entity.getWebView().getUiInterface() != null) {
            entity.getWebView().getUiInterface().HideBackButton();
            if(entity.getCallback()!=null){
                entity.getCallback().callback("");
            }
        }
    }

    /*显示返回按钮*/
    public void ShowBackButton(PluginEntity entity) {
        Activity activity = entity.getActivity();
        if (isUIInterface(activity)) {
            UIInterface view = (UIInterface) entity.getActivity();

        }
        if (entity.getWebView().getUiInterface() != null) {
            entity.getWebView().getUiInterface().ShowBackButton();
            if(entity.getCallback()!=null){
                entity.getCallback().callback("");
            }
        }
    }

    /*设置标题*/
    public void SetTitle(PluginEntity entity) {
        Activity activity = entity.getActivity();
        if (isUIInterface(activity)) {
            UIInterface view = (UIInterface) entity.getActivity();
        }
        if (entity.getWebView().getUiInterface() != null) {
            // The whole params string is used as the title, without JSON parsing.
            entity.getWebView().getUiInterface().SetTitle(entity.getParams().toString());
            if(entity.getCallback()!=null){
                entity.getCallback().callback("");
            }
        }
    }

    private static boolean isUIInterface(Activity activity) {
        // True when the activity's class implements UIInterface, directly or through a superclass.
        if (UIInterface.class.isAssignableFrom(activity.getClass())) {
            return true;
        }
        return false;
    }
}
