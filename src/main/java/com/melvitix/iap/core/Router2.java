/*
 * Process-wide router that starts activities by route key or by external URL, and passes JSON
 * actions to a chain of JsActionHandler rules. setContext should run before open(key, extras) and
 * openExternal, because those use the stored context. Rules are tried in the order they were
 * added, and the first one that accepts a message handles it.
 */
package com.melvitix.iap.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;

import com.melvitix.iap.navigation.FallbackRouteHandler;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Router2 {

    private static Router2 sharedRouter;

    private Context context;

    /**
     * 路由名称与页面的对应表
     */
    private final Map<String, Class<? extends Activity>> routes = new HashMap<String, Class<? extends Activity>>();

    /**
     * Lazily created; synchronized so concurrent first calls share one instance.
     */
    public static synchronized Router2 sharedRouter() {
        if (sharedRouter == null) {
            sharedRouter = new Router2();
        }
        return sharedRouter;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A repeated key replaces the earlier activity class.
     */
    public void map(String key, Class<? extends Activity> activityClass) {
        routes.put(key, activityClass);
    }

    public void open(String key, Bundle extras) {
        open(key, extras, context);
    }

    public void open(String key, Bundle extras, Context context) {
        Class<? extends Activity> activityClass = routes.get(key);
        // Unknown keys are logged and ignored; no activity starts.
        if (activityClass == null) {
            Logger.d("未配置路由:" + key, new Object[0]);
            return;
        }
        Intent intent = new Intent(context, activityClass);
        startActivity(context, intent, extras);
    }

    public void openExternal(String url, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(context, intent, extras);
    }

    private void startActivity(Context context, Intent intent, Bundle extras) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected SparseArrayCompat<JsActionHandler> rules = new SparseArrayCompat<JsActionHandler>();

    public void addRule(JsActionHandler rule) {
        if (rule == null) {
            Logger.d("新加的路由规则不能为空", new Object[0]);
            return;
        }
        int rulesSize = rules.size();
        // Keys run 1, 2, 3 and so on; SparseArrayCompat keeps keys sorted, so valueAt order equals
        // the order in which rules were added.
        rules.put(rulesSize + 1, rule);
    }

    public void dispatch(Context context, JSONObject jo, Bundle bundle) {
        int rulesSize = rules.size();
        for (int i = 0; i < rulesSize; i++) {
            JsActionHandler rule = rules.valueAt(i);
            // Only the first matching rule runs; if none matches, the message is dropped without
            // any log.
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
            // FallbackRouteHandler instances are skipped, so the answer reflects only the other
            // rules, even though dispatch would still try a fallback.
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
