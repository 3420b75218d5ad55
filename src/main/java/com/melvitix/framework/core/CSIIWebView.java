/*
 * A WebView subclass that turns on JavaScript, installs a WVJBWebViewClient bridge client and a
 * chrome client, and offers helpers that call JavaScript handlers through that client. Every
 * constructor runs init. init stores the activity and turns on window hardware acceleration. Then
 * setWebView applies the settings, builds the progress bar and installs both clients, in that
 * order. The chrome client drives the progress bar, passes page titles to the UIInterface or a
 * static cache, grows the WebSQL quota and steps back when the bridge script is missing. Cookie,
 * error URL and VxEntity are plain per-view values exposed through getters and setters.
 */
package com.melvitix.framework.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.melvitix.framework.callback.JSCallback;
import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.entity.VxEntity;
import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.intf.UIInterface;
import com.melvitix.framework.util.LogUtil;
import com.melvitix.framework.web.core.WVJBWebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("MissingSuperCall")
public class CSIIWebView extends WebView {
	/**
	 * 进入新页面的动作.
	 */
	public static final String ActionId = "Id";
	public static final String ActionTitle = "Title";
	public static final String ActionUrl = "Url";
	public static final String ActionHtml = "Html";
	public static final String ActionData = "Data";
	
	private static final String TAG = "CIWebView";
	/**
	 * Detaching releases resources only while this is true.
	 */
	private boolean is_gone = false;
	private Activity act;
	private UIInterface uiInterface;// 界面接口.
	private WVJBWebViewClient webViewClient;
	private VxEntity vxEntity;
	private ProgressBar mProgressBar;
	// 是否开启硬件加速
	private boolean isHardwareAcceleration = true;
	/**
	 * Both strings start empty rather than null and are only stored and returned here.
	 */
	private String cookie = "";
	private String errorUrl = "";
	public CSIIWebView(Activity activity) 
	{
		super(activity);
		init(activity);
	}
	
	/**
	 * The context must be an Activity; any other Context makes the cast throw ClassCastException
	 * before the view is set up.
	 */
	public CSIIWebView(Context context){
		super(context);
		init((Activity)context);
	}
	
	public CSIIWebView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init((Activity)context);
	}
	
	private void init(Activity act) 
	{
		this.act = act;
		// The flag starts true, so construction always sets FLAG_HARDWARE_ACCELERATED on the whole
		// activity window, not just on this view; act must be assigned first because setWebView
		// and setup read it.
		if (isHardwareAcceleration)
			this.act.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setWebView();
	}
	
	private void setWebView() {
		setup();// webview 初始设置
		// 默认进度条设置
		mProgressBar = new ProgressBar(act, null, android.R.attr.progressBarStyleHorizontal);
		// The bar is full width and 5 dp tall at position (0,0); it is only built here and appears
		// once showProgessView adds it as a child.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip2px(act,5), 0, 0);
		mProgressBar.setLayoutParams(params);
		mProgressBar.setBackgroundColor(Color.parseColor("#ff0000"));
		// The client is kept in a field because loadUrl, the callJs methods and the cache and
		// history switches all delegate to it.
		this.webViewClient = new WVJBWebViewClient(this);
		setWebViewClient(webViewClient);
		setWebChromeClient(new MyWebChromeClient());
	}

	@RequiresApi(api = 16)
	private void setup() {
		// A scale of 0 leaves the initial zoom to the WebView default.
		this.setInitialScale(0);
		this.setVerticalScrollBarEnabled(false);
		this.requestFocusFromTouch();
		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setSupportZoom(false);
		try {
			// setNavDump is looked up reflectively and called only below API 11; on newer
			// platforms the lookup throws NoSuchMethodException, which is just logged.
			Method deprecatedMethod = WebSettings.class.getMethod(
					"setNavDump", new Class[] { Boolean.TYPE });
			if (android.os.Build.VERSION.SDK_INT < 11) {
				deprecatedMethod.invoke(settings, true);
			}
		} catch (NoSuchMethodException e1) {
			Log.d("CIWebView",
					"We are on a modern version of Android, we will deprecate HTC 2.3 devices in 2.8");
		} catch (IllegalArgumentException e) {
			Log.d("CIWebView", "Doing the NavDump failed with bad arguments");
		} catch (IllegalAccessException e) {
			Log.d("CIWebView",
					"This should never happen: IllegalAccessException means this isn't Android anymore");
		} catch (InvocationTargetException e) {
			Log.d("CIWebView",
					"This should never happen: InvocationTargetException means this isn't Android anymore.");
		}
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		// Level16Apis keeps the API 16 call in its own class, so it is reached only on Jelly Bean
		// or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Level16Apis.enableUniversalAccess(settings);
		}
		// Enable database
		String databasePath = act.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		// The WebSQL database path is set only below Honeycomb, but the same private directory is
		// used for geolocation and the app cache on every version.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			settings.setDatabaseEnabled(true);
			settings.setDatabasePath(databasePath);
		}
		settings.setGeolocationDatabasePath(databasePath);
		settings.setDomStorageEnabled(true);
		// Enable Geolocation
		settings.setGeolocationEnabled(true);
		// 1024 × 1024 × 5 = 5,242,880 bytes; the app cache is disabled two lines below, so this
		// size and path matter only if it is enabled later.
		settings.setAppCacheMaxSize(1024 * 1024 * 5);
		settings.setAppCachePath(act.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
		settings.setAppCacheEnabled(false);
		getSettings().getUserAgentString();
		// Images from the network are not loaded while this is true.
		settings.setBlockNetworkImage(true);	
	}
	
	/**
	 * loadUrl only starts the load, so the listener stored on the client right afterwards is
	 * already set when the load finishes.
	 */
	public void loadUrl(String url, OnLoadUrlFinishListener listener) {
		this.loadUrl(url);
		this.webViewClient.setLoadUrlFinishListener(listener);
	}

	@SuppressLint("NewApi")
	private static class Level16Apis {
		static void enableUniversalAccess(WebSettings settings) {
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
	}

	/**
	 * Sets the static LogUtil flag, so it switches logging for every LogUtil caller, not only for
	 * this view.
	 */
	public void setIsLog(boolean flag) {
		LogUtil.enabled = flag;
	}

	public Activity getActivity() {
		return this.act;
	}

	public void setErrorUrl(String urlOrFunction) {
		this.errorUrl = urlOrFunction;
	}

	public String getErrorUrl() {
		return this.errorUrl;
	}

	public void setDefaultProgressBar(ProgressBar progressBar) {
		this.mProgressBar = progressBar;
	}
	
	public void setBgTransparent()
	{
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public void setHardwareAcceleration() {
		this.isHardwareAcceleration = true;
		// The null check covers use after onDetachedFromWindow has cleared act.
		if (act != null)
			this.act.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	public void callJsPlugin(String handlerName) {
		// checkNull only logs, so each callJsPlugin and callJs method still calls the client even
		// when it is null.
		this.checkNull(webViewClient);
		webViewClient.callHandler(handlerName);
	}

	public void callJsPlugin(String handlerName, String data) {
		this.checkNull(webViewClient);
		webViewClient.callHandler(handlerName, data);
	}

	public void callJsPlugin(String handlerName, String data,
			final JSCallback jsCallback) {
		this.checkNull(webViewClient);
		// The wrapper lets callers pass a null JSCallback; the response is then dropped.
		webViewClient.callHandler(handlerName, data,
				new WVJBResponseCallback() {
					@Override
					public void callback(Object data) {
						if (jsCallback != null) {
							jsCallback.callback(data);
						}
					}
				});
	}

	public void callJs(String data) {
		this.checkNull(webViewClient);
		webViewClient.send(data);
	}

	public void callJs(String data, final JSCallback jsCallback) {
		this.checkNull(webViewClient);
		webViewClient.send(data, new WVJBResponseCallback() {
			@Override
			public void callback(Object data) {
				if (jsCallback != null) {
					jsCallback.callback(data);
				}
			}
		});
	}

	private void checkNull(Object object) {
		if (object == null) {
			Log.e("CIWebView", object + "is null!");
		}
	}

	/**
	 * 释放CIWeb控件中的资源.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// When is_gone is true, detaching clears the activity and UI references and destroys the
		// WebView, and any exception from that is ignored; the view must not be used afterwards.
		if (is_gone) {
			try {
				act = null;
				this.uiInterface = null;
				this.destroy();
			} catch (Exception e) {

			}
		}
	}

	

	public VxEntity getVxEntity() {
		return vxEntity;
	}

	public void setVxEntity(VxEntity vxEntity) {
		this.vxEntity = vxEntity;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	private boolean progressViewStatus = false;

	/**
	 * 显示手动添加的 ProgressBar
	 */
	public void showProgessView() {
		progressViewStatus = true;
		// Call at most once per bar, since addView throws IllegalStateException if the bar already
		// has a parent.
		addView(mProgressBar);
	}

	private int dip2px(Activity activity, float dpValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5 + 0.5 = 8 px; at density
		// 2.75, 13.75 + 0.5 = 14.25, which truncates to 14.
		return (int) (dpValue * scale + 0.5f);
	}

	public void setNativeCacheSwitch(boolean isenable) {		
		webViewClient.setAllowNativeCache(isenable);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	
	public UIInterface getUiInterface() {
		return uiInterface;
	}

	public void setUiInterface(UIInterface uiInterface) {
		this.uiInterface = uiInterface;
	}

	/**
	 * 清空访问过的页面.
	 */
	public void clearHistoryApps() {
		if (this.webViewClient != null) {
			this.webViewClient.clearHistoryApps();
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		// 解决WebSQL 数据库配额问题
		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size, so an estimate of 2 MB yields a 4 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden, and any lower value shows it again with the new progress,
			// so it reappears when the next page starts loading. mProgressBar is read on every
			// call, so a bar passed to setDefaultProgressBar is driven from then on.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() == View.GONE)
					mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage cmsg) {
			boolean flag = false;
			String errorMsg = "Uncaught ReferenceError: WebViewJavascriptBridge is not defined";
			// When the page reports the bridge object as undefined and there is history, the view
			// goes back one page and returns true to mark the message handled; otherwise the
			// default handling decides.
			if (cmsg.message().contains(errorMsg)) {
				if (CSIIWebView.this.canGoBack()) {
					CSIIWebView.this.goBack();
					flag = true;
				}
			}
			return flag || super.onConsoleMessage(cmsg);
		}
		
		// 获取WebView标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A non-empty title goes to the UI when one is set; an empty title, or any title with
			// no UIInterface, goes into the static CacheData.webViewTitle, which all views share.
			if (!TextUtils.isEmpty(title) && uiInterface != null) {
				uiInterface.SetTitle(title);
			} else {
				CacheData.webViewTitle = title;
				System.out.println("nnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn   " + CacheData.webViewTitle);
			}
			super.onReceivedTitle(view, title);
		}
		
	}

}
