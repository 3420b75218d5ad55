/*
 * Handles script actions carrying ExtUrl by opening that value as an external target through the
 * shared router. An ExtUrl containing "#allauth" requires only login. A user who is not logged in
 * is sent to the login screen and nothing opens. The real-name, PIN and account-status checks of
 * the AppUrl and FeedUrl handlers are not applied.
 */
package com.melvitix.iap.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvitix.iap.core.JsActionHandler;
import com.melvitix.iap.core.Router2;
import com.melvitix.iap.ui.LoginActivity;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class ExtUrlRouteHandler implements JsActionHandler {
    @Override
    public boolean canHandle(JSONObject json) {
        return json.has("ExtUrl");
    }

    @Override
    public void execute2(Context context, JSONObject json, Bundle bundle) {
        String extUrl = json.optString("ExtUrl");

        if (TextUtils.isEmpty(extUrl)) {
            Logger.d("错误，" + "ExtUrl" + "字段为空或者值为空");
            return;
        }

        if (extUrl.contains("#allauth")) {
            if (!AppConfig.isLogin) {
                Intent intent = new Intent(context, LoginActivity.class);
                ActivityStackManager.startActivityWithAnim(((Activity) context), intent);
                return;
            }
            //如果登录了，就直接执行操作
        }
        // Unlike the AppUrl path, the parsed string itself is passed, together with the caller's
        // bundle.
        Router2.sharedRouter().openExternal(extUrl, bundle);
    }
}
