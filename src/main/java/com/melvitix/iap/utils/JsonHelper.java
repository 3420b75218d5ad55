package com.melvitix.iap.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析与取值，取不到时不返回null
 */
public class JsonHelper {

    /** 最近一次打开页面的路由数据 */
    private static JSONObject routerData = new JSONObject();

    /**
     * 字符串转JSONObject，为空或格式错误时返回空对象
     */
    public static JSONObject toJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * 取字符串，无此字段时返回""
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || key == null) {
            return "";
        }
        return json.optString(key, "");
    }

    /**
     * 取数组，无此字段时返回空数组
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        if (json == null || key == null) {
            return new JSONArray();
        }
        JSONArray array = json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /**
     * 取数组第index个对象的字符串字段，取不到时返回""
     */
    public static String getArrayString(JSONArray array, int index, String key) {
        if (array == null) {
            return "";
        }
        JSONObject item = array.optJSONObject(index);
        return getString(item, key);
    }

    /**
     * 保存路由数据
     */
    public static JSONObject saveRouterData(String json) {
        routerData = toJsonObject(json);
        return routerData;
    }
}
