package com.melvitix.iap.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;

import com.melvitix.iap.navigation.FallbackRouteHandler;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class Router2 {

    protected SparseArrayCompat<JsActionHandler> rules = new SparseArrayCompat<JsActionHandler>();

    public void addRule(JsActionHandler rule) {
        // Null rules are refused so dispatch and canHandle can call every stored rule without a
        // null check.
        if (rule == null) {
            Logger.d("新加的路由规则不能为空", new Object[0]);
            return;
        }
        int rulesSize = rules.size();
        rules.put(rulesSize + 1, rule);
    }

    public void dispatch(Context context, JSONObject jo, Bundle bundle) {
        int rulesSize = rules.size();
        // Only the first rule whose canHandle accepts jo runs. If none accepts, nothing is
        // dispatched.
        for (int i = 0; i < rulesSize; i++) {
            JsActionHandler rule = rules.valueAt(i);
            if (rule.canHandle(jo)) {
                rule.execute2(context, jo, bundle);
                break;
            }
        }
    }

    /**
     * 除去 FallbackRouteHandler 任意一种路由规则都可以处理则返回true， 否则返回false
     * 
     * @param jo
     * @return
     */

    public boolean canHandle(JSONObject jo) {
        boolean canHandle = false;
        int rulesSize = rules.size();
        for (int i = 0; i < rulesSize; i++) {
            JsActionHandler rule = rules.valueAt(i);
            // FallbackRouteHandler instances are skipped, so true means a more specific rule
            // matched.
            if (rule instanceof FallbackRouteHandler) {
                continue;
            } else if (rule.canHandle(jo)) {
                canHandle = true;
                break;
            }
        }
        return canHandle;
    }
}
