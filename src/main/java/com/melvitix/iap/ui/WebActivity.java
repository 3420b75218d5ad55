/*
 * Hosts a CSIIWebView for the URL in the intent's RouterData JSON. It adds a share button unless
 * RouterData has AppUrl or its Url contains one of several fixed hosts. For shared pages,
 * initTitleBar starts a background download of the share image into shareBitmap and builds a Umeng
 * ShareAction whose board callback shares url, title and that image. initViews builds the final
 * URL and records load success in pageLoaded. handleBack uses pageLoaded to decide between
 * closing, asking the page's VXBack plugin, or going back in web history. Lifecycle methods pause
 * and resume the WebView timers and tear down the WebView and the share API.
 */
package com.melvitix.iap.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cn.tzsmk.R;
import com.melvitix.framework.callback.JSCallback;
import com.melvitix.framework.core.CSIIWebView;
import com.melvitix.framework.core.CacheData;
import com.melvitix.framework.util.LogUtil;
import com.melvitix.framework.entity.VxEntity;
import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.intf.UIInterface;
import com.melvitix.framework.plugins.CPUIRefresh;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.JsonHelper;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.utils.SoftKeyboardResizer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.m;
import com.umeng.socialize.shareboard.d;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.socialize.utils.c;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class WebActivity extends IAPRootActivity implements UIInterface {
	private CSIIWebView webView;
	/**
	 * Written by the download thread and read on the main thread when a share target is chosen,
	 * hence volatile.
	 */
	private volatile Bitmap shareBitmap;
	private FrameLayout container;
	private String title;
	private ShareAction mShareAction;
	private UMShareListener mShareListener;
	private String imageUrl;
	private String sharedImagePath;
	private String pageUrl;
	/**
	 * Set by the load listener in initViews; while it is false, the back button closes the screen
	 * directly.
	 */
	private boolean pageLoaded = false;
    /**
     * url is set only in the share branch of initTitleBar, which is also the only branch that
     * shows the share button that uses it.
     */
    private String url, unusedText;


	@Override
	protected boolean shouldShowTitleBar() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web;
	}

	@Override
	protected void initTitleBar() {

		getTitleBar().showLeftImage();
		getTitleBar().showCenterTitle();
		this.getTitleBar().showProgressBar();
		JSONObject router = JsonHelper.toJsonObject(getIntent().getStringExtra(
				"RouterData"));
		// These pages get no share button, no image download and no title or url for sharing.
		if (router.has("AppUrl") || router.optString("Url").contains("www.95598.cn")||router.optString("Url").contains("203.0.113.10:8080/jeesite")
				|| router.optString("Url").contains("wsyh.bank-service.example")||router.optString("Url").contains("wsfw.jstzhrss.gov.cn")){
			
		}else{
			getTitleBar().showRightImage();
			getTitleBar().setRightDrawable(R.drawable.icon_share);
			getTitleBar().setRightDrawableOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.umeng.socialize.shareboard.b sheet = new com.umeng.socialize.shareboard.b();
					sheet.f(com.umeng.socialize.shareboard.b.d);
					mShareAction.open(sheet);
				}
			});
			
			imageUrl = router.optString("ImageUrl");
			title = router.optString("Title");
			url = router.optString("Url");
			
			// Runs the download off the main thread because Android refuses network I/O on the UI
			// thread.
			Runnable networkTask = new Runnable() {

							@Override
							public void run() {
								loadImage(imageUrl);
							}
						};
						new Thread(networkTask).start();
		}

		
		SharedPreferences sh = getSharedPreferences("image", MODE_PRIVATE);
		sharedImagePath = sh.getString("imgPath", "");
		
        // The listener reaches the activity only through a WeakReference, so a pending share
        // callback doesn't keep a closed screen in memory.
        mShareListener = new WeakShareListener(this);
		// The share board offers WeChat, WeChat Moments, Weibo and QQ.
		mShareAction = new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void a(d snsPlatform,
							SHARE_MEDIA share_media) {
						m web = new m(url);
						web.b(title);
						web.a("点击查看消息详情");
						// Uses the downloaded image if the download has finished and succeeded;
						// otherwise it uses the bundled logo resource.
						Bitmap image = shareBitmap;
						if (image == null) {
							image = BitmapFactory.decodeResource(
									getResources(),
									R.drawable.ic_logo_background_white);
						}
						web.a(new UMImage(WebActivity.this,
								image));
						// A new ShareAction sends to the chosen platform and reports results to
						// mShareListener.
						new ShareAction(WebActivity.this)
								.withMedia(web)
								.setPlatform(share_media)
								.setCallback(mShareListener).share();
					}
					
				});


		getTitleBar().showLeftImage();

		// The title-bar back button goes through the same handleBack logic as the hardware back
		// key.
		getTitleBar().setLeftDrawableOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq    "+CacheData.webViewTitle);
		
	}

	/**
	 * A malformed URL leaves shareBitmap as it was. An I/O failure, or data BitmapFactory can't
	 * decode, stores null, so sharing falls back to the logo.
	 */
	private void loadImage(String s) {
		URL imageurl = null;
		try {
			imageurl = new URL(s);// 指定图片来源地址
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if (imageurl != null) {
			Bitmap bitmap = null;
			try {
				// 利用HttpURLConnection对象，打开连接，然后取得流对象，再加载到bitmap里面去。
				HttpURLConnection conn = (HttpURLConnection) imageurl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			shareBitmap = bitmap;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes an open share board when the configuration changes.
		mShareAction.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from platform apps back to the Umeng SDK so the share callbacks can fire.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initViews() {
		SoftKeyboardResizer.assistKeyboard(this);
		container = (FrameLayout) findViewById(R.id.web_container);
		applyBottomMargin(container);
		webView = new CSIIWebView(this);
		System.out.println("zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz    "+CacheData.webViewTitle);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.setVxEntity(new VxEntity());
		// Must run after setVxEntity, because syncParams writes into the entity returned by
		// getVxEntity.
		syncParams();

		// 获取url
		JSONObject router = JsonHelper.toJsonObject(getIntent().getStringExtra(
				"RouterData"));
		pageUrl = JsonHelper.getString(router, "Url");
		// Drops everything from the first '#', so "a/b.html#allauth" becomes "a/b.html".
		if (pageUrl.contains("#allauth")) {
			pageUrl =  pageUrl.substring(0, pageUrl.indexOf("#"));
		}
		webView.setDefaultProgressBar(getTitleBar()
				.getBottomProgressBar());
		container.addView(webView);

		if (router.has("AppUrl")) {
			// Only AppUrl pages register this activity as the UI interface, and handleBack checks
			// it to choose the VXBack plugin path.
			webView.setUiInterface(this);
			webView.setNativeCacheSwitch(true);

			String appUrl = JsonHelper.getString(router, "AppUrl");
			// Appends the last path segment of AppUrl as the fragment: AppUrl "x/y/home.html"
			// gives pageUrl + "#home.html"; with no '/', lastIndexOf returns -1 and the whole
			// AppUrl is appended.
			pageUrl = pageUrl + "#"
					+ appUrl.substring(appUrl.lastIndexOf("/") + 1);
		} else {
			webView.setNativeCacheSwitch(false);

			// Plain pages take their title from RouterData; an empty Title leaves the title bar
			// unchanged.
			if (!TextUtils.isEmpty(router.optString("Title"))) {
				SetTitle(router.optString("Title"));
			}
		}

		webView.loadUrl(pageUrl,new OnLoadUrlFinishListener() {
			@Override
			public void onSuccess() {
				pageLoaded = true;
			}

			@Override
			public void onFailure() {
				pageLoaded = false;
			}
		});
	}

	/**
	 * Wraps layout params that carry no margins in MarginLayoutParams so the container can get a
	 * bottom margin equal to the navigation bar height.
	 */
	private void applyBottomMargin(View container) {
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		ViewGroup.MarginLayoutParams mlp;
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			mlp = (ViewGroup.MarginLayoutParams) lp;
		} else {
			mlp = new ViewGroup.MarginLayoutParams(lp);
		}
		mlp.setMargins(0, 0, 0, ScreenUtil.getNavigationBarHeight(this));
		container.setLayoutParams(mlp);
	}

	private void syncParams() {
		LogUtil.debug(this, "====== syncMutileProcessData======");
		String params = getIntent().getStringExtra("Params");

		// A missing or empty Params extra is stored as an empty string.
		if (!TextUtils.isEmpty(params)) {
			LogUtil.debug(this, "====== Params=====" + params.toString());
			webView.getVxEntity().setParams(params);
		} else {
			webView.getVxEntity().setParams("");
		}
	}

	public void handleBack() {
		// 加载失败
		if (!pageLoaded) {
			hideMaskDialog();
			ActivityStackManager.finishActivityWithAnim(WebActivity.this);
		} else {
			// 由页面的VXBack插件决定是否关闭
			if (webView.getUiInterface() != null) {
				// The page decides: the screen closes only when the plugin answers the string
				// "true"; any other answer keeps it open.
				webView.callJsPlugin("VXBack", "", new JSCallback() {
					@Override
					public void callback(Object state) {
						com.orhanobut.logger.Logger.d("VXBack====" + state.toString(), new Object[0]);
						if ("true".equals(state.toString())) {
							hideMaskDialog();
							ActivityStackManager
									.finishActivityWithAnim(WebActivity.this);
						}
					}
				});
			} else {
				// Without a UI interface, back walks the web history first and closes the screen
				// only when there is no history left.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					ActivityStackManager.finishActivityWithAnim(WebActivity.this);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

			// The back key is always consumed here, so the default finish never runs.
			case KeyEvent.KEYCODE_BACK:

				// 成功页按返回键时回到首页
				if (CPUIRefresh.vxSuccessPage) {
					Intent intent = new Intent(WebActivity.this,
							HomeActivity.class);
					ActivityStackManager.startActivityWithAnim(this, intent);
					ActivityStackManager.finishActivityWithAnim(this);
					CPUIRefresh.vxSuccessPage = false;
				} else {
					handleBack();
				}

				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void HideBackButton() {
		getTitleBar().hideLeftImage();
	}

	@Override
	public void ShowBackButton() {
		getTitleBar().showLeftImage();

	}

	@Override
	public void SetTitle(String title) {
		// An empty title is ignored and the current text is kept.
		if (!TextUtils.isEmpty(title)) {
			getTitleBar().getCenterTitleTextView().setText(title);
		}

	}

	@Override
	protected void onPause() {
		if (webView != null) {
			// pauseTimers affects every WebView in the process, so timers are resumed in onResume
			// before super.
			webView.pauseTimers();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (webView != null) {
			webView.resumeTimers();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Turns off JavaScript and detaches the WebView from its parent before destroy, so nothing
		// is still laid out or running scripts when it is freed.
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearHistory();
			webView.clearView();

			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView.clearHistoryApps();
		}
		super.onDestroy();
		// Releases the Umeng share API after the activity's own teardown.
		UMShareAPI.get(this).release();
	}

	/**
	 * 使用弱引用避免内存泄露
	 */
	private static class WeakShareListener implements UMShareListener {

		/**
		 * Lets callbacks find the activity only while it is still alive.
		 */
		private WeakReference<WebActivity> activityRef;

		private WeakShareListener(WebActivity activity) {
			activityRef = new WeakReference<WebActivity>(
					activity);
		}

		/**
		 * Shows nothing once the activity has been garbage-collected.
		 */
		private void showToast(String text) {
			WebActivity activity = activityRef.get();
			if (activity != null) {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// A WeChat favourite gets its own message; the listed platforms get no success toast
			// at all.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				showToast(" 收藏成功");
			} else {
				if (platform != SHARE_MEDIA.MORE
						&& platform != SHARE_MEDIA.SMS
						&& platform != SHARE_MEDIA.EMAIL
						&& platform != SHARE_MEDIA.FLICKR
						&& platform != SHARE_MEDIA.FOURSQUARE
						&& platform != SHARE_MEDIA.TUMBLR
						&& platform != SHARE_MEDIA.POCKET
						&& platform != SHARE_MEDIA.PINTEREST

						&& platform != SHARE_MEDIA.INSTAGRAM
						&& platform != SHARE_MEDIA.GOOGLEPLUS
						&& platform != SHARE_MEDIA.YNOTE
						&& platform != SHARE_MEDIA.EVERNOTE) {
					showToast(" 分享成功");
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// Failures show a toast, and log the throwable's message, only for platforms outside
			// the same exclusion list used in onResult.
			if (platform != SHARE_MEDIA.MORE
					&& platform != SHARE_MEDIA.SMS
					&& platform != SHARE_MEDIA.EMAIL
					&& platform != SHARE_MEDIA.FLICKR
					&& platform != SHARE_MEDIA.FOURSQUARE
					&& platform != SHARE_MEDIA.TUMBLR
					&& platform != SHARE_MEDIA.POCKET
					&& platform != SHARE_MEDIA.PINTEREST

					&& platform != SHARE_MEDIA.INSTAGRAM
					&& platform != SHARE_MEDIA.GOOGLEPLUS
					&& platform != SHARE_MEDIA.YNOTE
					&& platform != SHARE_MEDIA.EVERNOTE) {
				showToast(" 分享失败");
				if (t != null) {
					c.c("throw", "throw:" + t.getMessage());
				}
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// A cancelled share shows a toast for every platform.
			showToast(" 分享取消");
		}
	}

}
