/*
 * Connects web-page network requests to NetworkUtil. Each Request* method parses the entity params
 * as JSON with a "Url" string and an optional "Params" string that holds a JSON object. It
 * flattens that object into a string map and sends a GET, a signed POST or a bitmap POST. Replies
 * return through the callback, wrapped by initResult as {"status":200 or 0,"data":...}. GET
 * requests also add their RouteID and StationName values to short "#"-separated histories in the
 * "TzsmkStaionInfo" preferences, the same file and keys that CPQuery reads and trims.
 */
package com.melvitix.framework.plugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Base64;

import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.util.LogUtil;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络异步访问插件 post get 下载 上传
 */
public class CPNetwork extends CSIIPlugin {

	private static final String TAG = "CPNetwork";

	public static String ClassName = "";

	// 连接到服务
	private Messenger mService = null;
	private static final String PREFERENCE_NAME = "TzsmkStaionInfo";
	private SharedPreferences preferences;

	/**
	 * Stores a Messenger for a bound service while it is connected and clears it on disconnect.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder iservice) {
			mService = new Messenger(iservice);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};
	
	/**
	 * A missing key yields "", which split turns into a one-element array holding "". Trailing "#"
	 * produces no extra entry: "a#b#" gives {a, b}.
	 */
	private String[] getSharedPreference(PluginEntity entity, String key){
		SharedPreferences sharedPreferences = entity.getActivity().getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
		String string = sharedPreferences.getString(key, "");
		return string.split("#");
	}
	
	/**
	 * Makes value the newest entry of a history capped at three. An existing copy is removed, the
	 * value is appended, and the oldest entry is dropped if the list grows past three. Example:
	 * stored "1#2#3#" plus "2" gives "1#3#2#"; adding "4" then gives "3#2#4#". An empty or null
	 * value just rewrites the stored list.
	 */
	private void setSharedPreference(PluginEntity entity, String key, String value){
		String[] preference = getSharedPreference(entity, key);
		String a = "";
		if(preference.length > 0 && preference != null && !"".equals(preference[0])){
			List<String> target = new ArrayList<String>();
			for(int i = 0; i < preference.length; i ++){
				target.add(preference[i]);
			}
			if(!"".equals(value) && value != null){
				if(target.contains(value)){
					int index = target.indexOf(value);
					target.remove(index);
				}
				target.add(value);
			}
			if(target.size() > 3){
				target.remove(0);
			}
			String[] ss = target.toArray(new String[]{});
			for(String str : ss){
				a = a + str + "#";
			}
		}else{// 如果缓存字符串为空
			if (!"".equals(value) && value != null) {
				a = value + "#";
			}
		}
		entity.getActivity().getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE).edit().putString(key, a).apply();
	}

	// get请求返回字符串
	public void RequestGetForString(final PluginEntity entity) {
		String url = "";
		String str = "";
		JSONObject params=null;
		System.out.println("sssssssssssssssssss222  "+ entity.getParams().toString());
		try {
			// On malformed JSON the error is only logged and the request below is still sent; url
			// stays "" if parsing failed before it was read.
			JSONObject json = new JSONObject(entity.getParams().toString());
			url = json.optString("Url");
			str = json.optString("Params");
			if(!"".equals(str)){
				params = new JSONObject(str);
				// History is written before the request goes out, so a search is recorded even if
				// the request then fails.
				if(params.has("RouteID")){
					setSharedPreference(entity, "RouteIDList", params.getString("RouteID"));
				}
				if(params.has("StationName")){
					setSharedPreference(entity, "StationNameList", params.getString("StationName"));
				}
			}else{
				params = null;
			}
			LogUtil.logDebug(TAG,"RequestGetForString:params:" + params);
		} catch (JSONException e) {
			// 参数格式错误
			LogUtil.logError(TAG,"RequestPostForString:参数格式错误！"	+ entity.getParams().toString());
			LogUtil.logError(TAG, e.getMessage());
		}
		// Success is wrapped with status 200. Failure is wrapped with status 0 and either the
		// error text or a fixed failure message.
		NetworkUtil.getInstance(entity.getWebView().getActivity())
				.requestGet(url, 4, JsonToMap(params), new NetworkUtil.RequestCallback() {

					@Override
					public void onSuccess(Object data) {
						if (entity.getCallback() != null) {
							entity.getCallback().callback(
									initResult(200, (String) data));
						}
					}

					@Override
					public void onError(Object object) {
						if (entity.getCallback() == null) {
							return;
						}
						if (object != null) {
							entity.getCallback().callback(initResult(0, (String) object));
						} else {
							entity.getCallback().callback(initResult(0, "请求失败!"));
						}
					}
				});
	}

	// post请求返回字符串
	public void RequestPostForString(final PluginEntity entity) {
		
		String url = "";
		String str = "";
		JSONObject params=null;
		try {
			JSONObject json = new JSONObject(entity.getParams().toString());
			url = json.optString("Url");
			str = json.optString("Params");
			if(!"".equals(str)){
				params = new JSONObject(str);
			}else{
				params = null;
			}
			
			LogUtil.logDebug(TAG,"RequestPostForString:params:" + params);
		} catch (JSONException e) {
			// 参数格式错误
			LogUtil.logError(TAG,"RequestPostForString:参数格式错误！"	+ entity.getParams().toString());
			LogUtil.logError(TAG, e.getMessage());
		}

		// Parses the params the same way as the GET path, without recording history.
		NetworkUtil.getInstance(entity.getWebView().getActivity())
				.requestPostSigned(url, 3, JsonToMap(params), new NetworkUtil.RequestCallback() {

					@Override
					public void onSuccess(Object data) {
						if (entity.getCallback() != null) {
							// Only when a callback exists, a JSON reply is checked after the page
							// is answered. A UserStatus field is copied to AppConfig.userStatus,
							// and a RespCode of "000007" sets AppConfig.respCodeMatched, which
							// this class only ever sets to true. Replies that are not JSON objects
							// are skipped.
							entity.getCallback().callback(initResult(200, (String) data));
							
							try {
								JSONObject jj = new JSONObject((String) data);
								if(jj.has("UserStatus")){
									AppConfig.userStatus = jj.optString("UserStatus");									
								}
								if(jj.has("RespCode")){
									if(jj.optString("RespCode").equals("000007")){
										AppConfig.respCodeMatched = true;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(Object object) {
						if (entity.getCallback() != null) {
							if (object != null) {
								entity.getCallback().callback(initResult(0, (String) object));
							} else {
								entity.getCallback().callback(initResult(0, "请求失败!"));
							}
						}

					}
				});

	}

	// 下载文件
	public void RequestImageForDownload(final PluginEntity entity) {
		String url = "";
		String str = "";
		JSONObject params=null;
		try {
			JSONObject json = new JSONObject(entity.getParams().toString());
			url = json.optString("Url");
			str = json.optString("Params");
			if(!"".equals(str)){
				params = new JSONObject(str);
			}else{
				params = null;
			}
			
			LogUtil.logDebug(TAG,"RequestImageForDownload:params:" + params);
		} catch (JSONException e) {
			// 参数格式错误
			LogUtil.logError(TAG,"RequestPostForString:参数格式错误！" + entity.getParams().toString());
			
			LogUtil.logError(TAG, e.getMessage());
		}
		NetworkUtil.getInstance(entity.getWebView().getActivity())
				.requestPostBitmap(url,
						5, JsonToMap(params), new NetworkUtil.RequestCallback() {

							@Override
							public void onSuccess(Object data) {
								// The downloaded Bitmap is returned as Base64 PNG text. initResult
								// cannot parse that text as JSON, so it stays a plain string in
								// data.
								String s = bitmaptoString((Bitmap) data);

								if (entity.getCallback() != null) {
									entity.getCallback().callback(
											initResult(200, s));
								}
							}

							@Override
							public void onError(Object object) {
								if (entity.getCallback() != null) {
									entity.getCallback().callback(
											initResult(0, object != null ? (String) object : "请求失败!"));
								}
							}
						});
	}

	// 上传文件
	public void RequestImageForUpload(final PluginEntity entity) {

		String url = "";
		String str = "";
		JSONObject params=null;
		try {
			JSONObject json = new JSONObject(entity.getParams().toString());
			url = json.optString("Url");
			str = json.optString("Params");
			if(!"".equals(str)){
				params = new JSONObject(str);
			}else{
				params = null;
			}
			LogUtil.logDebug(TAG,"RequestImageForUpload:params:" + params);
		} catch (JSONException e) {
			// 参数格式错误
			LogUtil.logError(TAG,"RequestPostForString:参数格式错误！"	+ entity.getParams().toString());
			
			LogUtil.logError(TAG, e.getMessage());
		}
		// Uses the same signed POST as RequestPostForString but passes a different integer and
		// does not update AppConfig.
		NetworkUtil.getInstance(entity.getWebView().getActivity())
				.requestPostSigned(url, 6, JsonToMap(params), new NetworkUtil.RequestCallback() {

					@Override
					public void onSuccess(Object data) {
						if (entity.getCallback() != null) {
							entity.getCallback().callback(
									initResult(200, (String) data));
						}
					}

					@Override
					public void onError(Object object) {
						if (entity.getCallback() != null) {
							entity.getCallback().callback(
									initResult(0, object != null ? (String) object : "请求失败!"));
						}
					}
				});
	}

	/**
	 * jsonobject 转 map
	 */
	private Map<String, String> JsonToMap(JSONObject json) {
		// Each value is stored through toString, so nested objects and arrays become JSON text. A
		// null json gives an empty map, but any error while reading makes the method return null.
		Map<String, String> destMap = new HashMap<String, String>();
		
		if(json != null){
			try {
				Iterator<?> keys = json.keys();
				String key = null;
				String value = null;
				int i = 0;
				while (keys.hasNext()) {
					key = (String) keys.next().toString();
					value = json.get(key).toString();
					destMap.put(key, value);
					i++;
				}
			} catch (Exception e) {
				LogUtil.logError(TAG,"Josn转Map失败！json：" + json.toString());
				LogUtil.logError(TAG, e.getMessage());
				destMap = null;
			}
		}
		return destMap;
	}

	/**
	 * 包装返回的数据
	 * 
	 */
	private String initResult(int status, String data) {
		// Decides whether data is nested as an object or kept as text. "{"a":1}" becomes
		// {"status":200,"data":{"a":1}}, and "timeout" becomes {"status":0,"data":"timeout"}. A
		// JSON array reply is not an object, so it stays a string.
		JSONObject result = new JSONObject();
		boolean isJson = true;
		JSONObject obj = null;
		try {
			obj = new JSONObject(data);
		} catch (JSONException e) {
			isJson = false;
		}
		try {
			result.put("status", status);
			if (isJson) {
				result.put("data", obj);
			} else {
				result.put("data", data);
			}
		} catch (JSONException e) {
		}
		return result.toString();
	}

	/**
	 * Bitmap转Base64字符串
	 */
	private String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value is ignored. Base64.DEFAULT wraps long output
		// across lines.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

}
