/*
 * Catch-all action handler: canHandle accepts every JSON object, and execute2 only writes a debug
 * log, never opening a page.
 */
package com.melvitix.iap.navigation;

import android.content.Context;
import android.os.Bundle;

import com.melvitix.iap.core.JsActionHandler;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 *
 * 执行该处时 则是 根据json找不到包含的action的情况 ,对应的应该是原生模块的实体类没有配置接口url,feedurl等 相关参数
 *
 */

public class FallbackRouteHandler implements JsActionHandler {
    @Override
    public boolean canHandle(JSONObject json) {
        // Returning true unconditionally means any caller that asks gets a match, whatever keys
        // the JSON holds.
        return true;
    }

    @Override
    public void execute2(Context context, JSONObject json, Bundle bundle) {
        //给出警告日志，表示“未配置路由,实体类里没有路由数据报文所需字段Url/FeedUrl/ExtUrl/AppUrl,故不执行任何打开动作"；
        Logger.d("未配置路由,实体类里没有路由数据报文所需字段Url/FeedUrl/ExtUrl/AppUrl,故不执行任何打开动作");
    }
}
