/*
 * Reads and trims the route and station search histories that CPNetwork stores in
 * "TzsmkStaionInfo" as "#"-joined strings under RouteIDList and StationNameList. The static
 * methodName field selects which list callBackFun returns, so each entry point must set it before
 * answering. Answers are Gson JSON string arrays, and an empty list gives [].
 */
package com.melvitix.framework.plugins;

import android.app.Activity;
import android.content.SharedPreferences;

import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询历史数据的
 *
 */
public class CPQuery extends CSIIPlugin {
	
	private static final String PREFERENCE_NAME = "TzsmkStaionInfo";
	private static Activity activity;
	/**
	 * This field is shared by all instances. cleanHistory sets it once for each key it handles, so
	 * a request carrying both LineQuery and SiteQuery is answered with the station list. A request
	 * with neither key keeps the previous value.
	 */
	private static String methodName = null;

	/**
	 * 获得路线历史查询记录
	 */
	public void getRouteHistory(PluginEntity entity) {
		methodName = "getRouteHistory";
		commonMethod(entity);
	}

	/**
	 * 获得站点历史查询记录
	 */
	public void getStationHistory(PluginEntity entity) {
		methodName = "getStationHistory";
		commonMethod(entity);
	}
	
	/**
	 * 清除指定历史数据
	 */
	public void cleanHistoryLine(PluginEntity entity){
		cleanHistory(entity);
	}
	
	/**
	 * 清除指定历史数据的方法
	 */
	public void cleanHistory(PluginEntity entity){
		// LineQuery and SiteQuery each remove their whole list when the value is "All"; otherwise
		// they remove one matching entry, so LineQuery "12" turns "5#12#7#" into "5#7#". The
		// callback then receives the remaining list. Malformed params are only logged and get no
		// reply.
		try {
			JSONObject json = new JSONObject(entity.getParams().toString());
			SharedPreferences preferences = entity.getActivity().getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
			SharedPreferences.Editor mEdit = preferences.edit();
			if(json.has("LineQuery")){
				methodName = "getRouteHistory";
				if("All".equals(json.getString("LineQuery"))){
					mEdit.remove("RouteIDList").apply();
				}else{
					cleanHistoryLineExcute(entity, json, "RouteIDList", "LineQuery", mEdit);
				}
			}
			if(json.has("SiteQuery")){
				methodName = "getStationHistory";
				if("All".equals(json.getString("SiteQuery"))){
					mEdit.remove("StationNameList").apply();
				}else{
					cleanHistoryLineExcute(entity, json, "StationNameList", "SiteQuery", mEdit);
				}
			}
			if (entity.getCallback() != null) {
				entity.getCallback().callback(callBackFun(entity));
			}
		} catch (JSONException e) {
			LogUtil.logError("CPQuery","请求参数格式错误！" + entity.getParams().toString());
			LogUtil.logError("CPQuery", e.getMessage());
		}
	}
	
	/**
	 * Writes through the Editor it is given. Only the first occurrence of the value is removed,
	 * and a value not in the list leaves the list unchanged when it is rewritten.
	 */
	public void cleanHistoryLineExcute(PluginEntity entity, JSONObject json, String key, String jsonKey, SharedPreferences.Editor mEdit){
		String historyStr = "";
		List<String> arrayList = new ArrayList<String>();
		String[] preference = getSharedPreference(entity, key);
		for (int i = 0; i < preference.length; i++) {
			arrayList.add(preference[i]);
		}
		
		try {
			if (arrayList.contains(json.getString(jsonKey))) {
				int index = arrayList.indexOf(json.getString(jsonKey));
				arrayList.remove(index);
			}
		} catch (JSONException e) {
			LogUtil.logError("CPQuery","请求参数格式错误！" + entity.getParams().toString());
			LogUtil.logError("CPQuery", e.getMessage());
		}
		String[] cache = arrayList.toArray(new String[] {});
		for (String str : cache) {
			historyStr = historyStr + str + "#";
		}
		mEdit.putString(key, historyStr).apply();
	}

	/**
	 * 包装的具体操作
	 */
	private static void commonMethod(PluginEntity entity) {
		if (entity == null || entity.getActivity() == null) {
			return;
		}
		activity = entity.getActivity();
		if (entity.getCallback() != null) {
			entity.getCallback().callback(callBackFun(entity));
		}
	}

	/**
	 * Returns an empty array when methodName matches neither history. A stored "" splits to {""},
	 * which the check below turns into []; "a#b#" is returned as ["a","b"].
	 */
	private static String callBackFun(PluginEntity entity) {
		Gson gson = new Gson();
		String[] arrStr = {};
		if ("getRouteHistory".equals(methodName)) {
			arrStr = getSharedPreference(entity, "RouteIDList");
		}
		if ("getStationHistory".equals(methodName)) {
			arrStr = getSharedPreference(entity, "StationNameList");
		}
		if(arrStr.length > 0 && ("".equals(arrStr[0]) || arrStr[0] == null )){
			
			return gson.toJson(new String[]{});
		}
		return gson.toJson(arrStr);
	}
	
	/**
	 * Uses the same "#" split as CPNetwork's reader over the same preferences file.
	 */
	private static String[] getSharedPreference(PluginEntity entity, String key){
		SharedPreferences preferences = entity.getActivity().getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
		String string = preferences.getString(key, "");
		return string.split("#");
	}

}
