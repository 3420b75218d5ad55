/*
 * Returns the action id, params or skin type of the web view's VxEntity to the page. If the
 * VxEntity is missing, each method logs an error and replies with "".
 */
package com.melvitix.framework.plugins;

import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.util.LogUtil;

/*
 * 返回VxEntity相关信息的插件
 */
public class CPVxHelper extends CSIIPlugin {

    private static final String TAG = "CPVxHelper";

    public void GetActionId(PluginEntity entity) {
        LogUtil.logDebug(TAG, "getActionId");
        // Stays "" when there is no VxEntity. The callback below still runs, so the page always
        // gets a reply.
        String actionId = "";
        if (entity.getWebView().getVxEntity() != null) {
            actionId = entity.getWebView().getVxEntity().getActionId();
        } else {
            LogUtil.logError(TAG, "VxEntity为空，请在加载页面之前设置VxEntity属性！");
        }
        LogUtil.logDebug(TAG, "ActionId:" + actionId);
        entity.getCallback().callback(actionId);
    }

    public void GetParams(PluginEntity entity) {
        LogUtil.logDebug(TAG, "GetParams");
        String params = "";
        if (entity.getWebView().getVxEntity() != null) {
            // Passed on as a raw string, not parsed.
            params = entity.getWebView().getVxEntity().getParams();
        } else {
            LogUtil.logError(TAG, "VxEntity为空，请在加载页面之前设置VxEntity属性！");
        }
        LogUtil.logDebug(TAG, "Params:" + params);
        entity.getCallback().callback(params);
    }

    public void GetSkinType(PluginEntity entity) {
        LogUtil.logDebug(TAG, "GetSkinType");
        String skinType = "";
        if (entity.getWebView().getVxEntity() != null) {
            skinType = entity.getWebView().getVxEntity().getSkinType();
        } else {
            LogUtil.logError(TAG, "VxEntity为空，请在加载页面之前设置VxEntity属性！");
        }
        LogUtil.logDebug(TAG, "SkinType:" + skinType);
        entity.getCallback().callback(skinType);
    }
}
