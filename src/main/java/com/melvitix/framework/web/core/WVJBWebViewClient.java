package com.melvitix.framework.web.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvitix.framework.cache.CacheFileUtil;
import com.melvitix.framework.cache.CacheInfoStore;
import com.melvitix.framework.cache.ZipUtil;
import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.core.CSIIWebView;
import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.plugin.PluginExecutor;
import com.melvitix.framework.plugin.PluginManager;
import com.melvitix.framework.util.LogUtil;
import com.melvitix.iap.utils.CommonUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * WebViewJavascriptBridge 的 Android 端: 与页面互发消息, 把页面的 "插件名.方法名" 调用交给插件,
 * 打开本地缓存时从轻应用 zip 中读取页面资源.
 */
public class WVJBWebViewClient extends WebViewClient {

	private static final String TAG = "WVJBWebViewClient";

	private static final String CUSTOM_PROTOCOL_SCHEME = "wvjbscheme";

	private static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";

	private static final String BRIDGE_SCRIPT = "WebViewJavascriptBridge.js";

	private CSIIWebView webView;

	private OnLoadUrlFinishListener loadUrlFinishListener;

	private boolean allowNativeCache = false;

	private boolean loadError = false;

	private List<JSONObject> startupMessageQueue = new ArrayList<JSONObject>();

	private Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();

	private long uniqueId = 0;

	/** 当前页面所在的轻应用及其目录地址, 页面资源在此目录下时从 zip 中读取. */
	private volatile String currentZipName;

	private volatile String currentBaseUrl;

	public WVJBWebViewClient(CSIIWebView webView) {
		this.webView = webView;
	}

	public void setLoadUrlFinishListener(OnLoadUrlFinishListener listener) {
		this.loadUrlFinishListener = listener;
	}

	public void setAllowNativeCache(boolean allowNativeCache) {
		this.allowNativeCache = allowNativeCache;
	}

	public void clearHistoryApps() {
	}

	public void send(String data) {
		send(data, null);
	}

	public void send(String data, WVJBResponseCallback responseCallback) {
		sendData(data, responseCallback, null);
	}

	public void callHandler(String handlerName) {
		callHandler(handlerName, null, null);
	}

	public void callHandler(String handlerName, String data) {
		callHandler(handlerName, data, null);
	}

	public void callHandler(String handlerName, String data, WVJBResponseCallback responseCallback) {
		sendData(data, responseCallback, handlerName);
	}

	private void sendData(String data, WVJBResponseCallback responseCallback, String handlerName) {
		JSONObject message = new JSONObject();
		try {
			if (data != null) {
				message.put("data", data);
			}
			if (responseCallback != null) {
				String callbackId;
				synchronized (this) {
					callbackId = "java_cb_" + (++uniqueId);
					responseCallbacks.put(callbackId, responseCallback);
				}
				message.put("callbackId", callbackId);
			}
			if (handlerName != null) {
				message.put("handlerName", handlerName);
			}
		} catch (JSONException e) {
			LogUtil.logError(TAG, "sendData---" + e.getMessage());
		}
		queueMessage(message);
	}

	private void queueMessage(JSONObject message) {
		synchronized (this) {
			if (startupMessageQueue != null) {
				startupMessageQueue.add(message);
			} else {
				dispatchMessage(message);
			}
		}
	}

	private void dispatchMessage(JSONObject message) {
		final String script = "WebViewJavascriptBridge._handleMessageFromJava("
				+ JSONObject.quote(message.toString()) + ");";
		if (Looper.myLooper() == Looper.getMainLooper()) {
			webView.evaluateJavascript(script, null);
		} else {
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.evaluateJavascript(script, null);
				}
			});
		}
	}

	/**
	 * 取出页面队列中的消息并逐条处理.
	 */
	private void flushMessageQueue() {
		webView.evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				try {
					Object queue = new JSONTokener(value).nextValue();
					if (!(queue instanceof String)) {
						return;
					}
					JSONArray messages = new JSONArray((String) queue);
					for (int i = 0; i < messages.length(); i++) {
						handleMessage(messages.getJSONObject(i));
					}
				} catch (JSONException e) {
					LogUtil.logError(TAG, "flushMessageQueue---" + e.getMessage());
				}
			}
		});
	}

	private void handleMessage(JSONObject message) {
		String responseId = message.optString("responseId", null);
		if (responseId != null) {
			WVJBResponseCallback responseCallback;
			synchronized (this) {
				responseCallback = responseCallbacks.remove(responseId);
			}
			if (responseCallback != null) {
				Object responseData = message.opt("responseData");
				responseCallback.callback(responseData == null ? "" : responseData);
			}
			return;
		}
		WVJBResponseCallback responseCallback = null;
		final String callbackId = message.optString("callbackId", null);
		if (callbackId != null) {
			responseCallback = new WVJBResponseCallback() {
				@Override
				public void callback(Object data) {
					JSONObject response = new JSONObject();
					try {
						response.put("responseId", callbackId);
						response.put("responseData", data);
					} catch (JSONException e) {
						LogUtil.logError(TAG, "response---" + e.getMessage());
					}
					queueMessage(response);
				}
			};
		}
		Object data = message.opt("data");
		execPlugin(message.optString("handlerName"), data == null ? "" : data, responseCallback);
	}

	/**
	 * handlerName 为 "插件名.方法名", 如 CPNetwork.RequestPostForString.
	 */
	private void execPlugin(String handlerName, Object params, WVJBResponseCallback responseCallback) {
		int index = handlerName.lastIndexOf(".");
		if (index <= 0 || index == handlerName.length() - 1) {
			LogUtil.logError(TAG, "execPlugin---unknown handler:" + handlerName);
			return;
		}
		String className = handlerName.substring(0, index);
		String methodName = handlerName.substring(index + 1);
		PluginManager pluginManager = PluginManager.getInstance();
		PluginExecutor pluginExecutor = pluginManager.loadPlugin(webView, className);
		if (pluginExecutor == null) {
			LogUtil.logError(TAG, "execPlugin---plugin not found:" + className);
			return;
		}
		if (!className.contains(".")) {
			className = pluginManager.qualifyClassName(className);
		}
		pluginExecutor.exec(className, methodName, params, responseCallback);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(CUSTOM_PROTOCOL_SCHEME + "://")) {
			if (url.indexOf(QUEUE_HAS_MESSAGE) > 0) {
				flushMessageQueue();
			}
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		loadError = false;
		synchronized (this) {
			if (startupMessageQueue == null) {
				startupMessageQueue = new ArrayList<JSONObject>();
			}
		}
		String zipName = null;
		String baseUrl = null;
		if (allowNativeCache && url != null && url.contains("#")) {
			zipName = url.substring(url.indexOf("#") + 1);
			String pageUrl = url.substring(0, url.indexOf("#"));
			baseUrl = pageUrl.substring(0, pageUrl.lastIndexOf("/") + 1);
		}
		currentZipName = TextUtils.isEmpty(zipName) ? null : zipName;
		currentBaseUrl = baseUrl;
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.getSettings().setBlockNetworkImage(false);
		String script = CommonUtils.readAssetText(view.getContext(), BRIDGE_SCRIPT);
		if (!TextUtils.isEmpty(script)) {
			view.evaluateJavascript(script, null);
		}
		List<JSONObject> queue;
		synchronized (this) {
			queue = startupMessageQueue;
			startupMessageQueue = null;
		}
		if (queue != null) {
			for (JSONObject message : queue) {
				dispatchMessage(message);
			}
		}
		if (loadUrlFinishListener != null) {
			if (loadError) {
				loadUrlFinishListener.onFailure();
			} else {
				loadUrlFinishListener.onSuccess();
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		LogUtil.logError(TAG, "onReceivedError---" + errorCode + " " + description + " " + failingUrl);
		loadError = true;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		String zipName = currentZipName;
		String baseUrl = currentBaseUrl;
		if (allowNativeCache && zipName != null && baseUrl != null && url.startsWith(baseUrl)) {
			String entryName = Uri.parse(url).getPath();
			String basePath = Uri.parse(baseUrl).getPath();
			if (entryName != null && basePath != null && entryName.startsWith(basePath)) {
				entryName = entryName.substring(basePath.length());
				WebResourceResponse response = openCacheEntry(view.getContext(), zipName, entryName);
				if (response != null) {
					return response;
				}
			}
		}
		return super.shouldInterceptRequest(view, url);
	}

	/**
	 * 从轻应用 zip 中读取一个文件, 没有时返回 null(走网络).
	 */
	private WebResourceResponse openCacheEntry(Context context, String zipName, String entryName) {
		try {
			String zipPath = CacheFileUtil.getInstance().getCacheDir(context.getPackageName()) + File.separator + zipName;
			if (!new File(zipPath).isFile()) {
				return null;
			}
			CacheFileInfo info = CacheInfoStore.getInstance(context).findByName(zipName);
			String password = info == null ? "" : info.getFilePassword();
			InputStream inputStream = ZipUtil.openEntryByPath(zipPath, password, entryName);
			if (inputStream == null) {
				return null;
			}
			String extension = MimeTypeMap.getFileExtensionFromUrl(entryName);
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (mimeType == null) {
				mimeType = "application/octet-stream";
			}
			LogUtil.logDebug(TAG, "openCacheEntry---" + zipName + ":" + entryName);
			return new WebResourceResponse(mimeType, "UTF-8", inputStream);
		} catch (Exception e) {
			LogUtil.logError(TAG, "openCacheEntry---" + e.getMessage());
			return null;
		}
	}
}
