/*
 * Hosts a CSIIWebView built in code that renders an HTML string from the launching intent, and
 * passes a params string to the page through a VxEntity. Links that are not http or https are
 * handed to the system. A tzsmkpay URI, arriving at launch or through onNewIntent, opens the
 * payment result page. Back navigation runs through handleBack, which depends on the vxFlow field
 * and the static CPUIRefresh.vxSuccessPage flag. The activity also serves as the UIInterface for
 * the page's back button and title, and relays activity results to the Umeng share SDK.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cn.tzsmk.R;
import com.melvitix.framework.callback.JSCallback;
import com.melvitix.framework.core.CSIIWebView;
import com.melvitix.framework.core.CacheData;
import com.melvitix.framework.util.LogUtil;
import com.melvitix.framework.entity.VxEntity;
import com.melvitix.framework.intf.UIInterface;
import com.melvitix.framework.plugins.CPUIRefresh;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.JsonHelper;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.utils.SoftKeyboardResizer;
import com.melvitix.iap.view.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.c;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BOCWebActivity extends IAPRootActivity implements UIInterface {
    private static final String TAG = "BOCWebActivity";
    private CSIIWebView webView;
    private String url;
    private String paramData;
    private String html;
    private String pageTitle;
    /**
     * Read from the private "image" preferences in initTitleBar; it is empty when nothing was
     * stored.
     */
    private String imgPath;
    private FrameLayout webContainer;
    private Bitmap imageBitmap;
    private String flag;
    /**
     * Chooses the back behaviour in handleBack; it is false by default, so back closes the
     * activity directly.
     */
    private boolean vxFlow = false;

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
        Uri uri = getIntent().getData();
        // Both the URI and its scheme must be present before handleUri, which reads the scheme
        // directly.
        if (uri != null && uri.getScheme() != null) {
            LogUtil.logDebug(TAG, "initTitleBarView:url=" + uri
                    + ",scheme" + uri.getScheme());
            handleUri(uri);
        }

        getTitleBar().showLeftImage();

        getTitleBar().showRightImage();// 显示右边按钮
        getTitleBar().hideRightImage();// 隐藏右边按钮
        SharedPreferences mSharedPreferences = getSharedPreferences("image", Context.MODE_PRIVATE);
        imgPath = mSharedPreferences.getString("imgPath", "");

        getTitleBar().showLeftImage();
        // The title bar's back arrow takes the same path as the hardware back key's default
        // branch.
        getTitleBar().setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });


        System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq    "+ CacheData.webViewTitle);


    }

    /**
     * Downloads and decodes an image on the calling thread, blocking it, and stores the result in
     * imageBitmap. A malformed URL leaves imageBitmap unchanged, while an I/O failure or
     * undecodable data stores null.
     */
    private void loadBitmapFromUrl(final String urlString)
    {
        URL url = null;

        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (url != null)
        {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            InputStream is = null;

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.imageBitmap = bitmap;
        }
    }

    /**
     * Umeng share callbacks that report results as toasts. The activity is held weakly so a
     * pending share does not keep a finished activity in memory.
     */
    private static class ShareResultListener implements UMShareListener {
        private WeakReference<BOCWebActivity> activityRef;

        private ShareResultListener(BOCWebActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Favorites are matched by enum name and get a distinct message. Every other platform
            // gets the success toast unless it is one of the listed exclusions.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityRef.get(), " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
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
                    Toast.makeText(activityRef.get(), " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult, so those platforms report neither success
            // nor failure.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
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
                Toast.makeText(activityRef.get(), " 分享失败", Toast.LENGTH_SHORT).show();
                if(t!=null){
                    c.c("throw","throw:"+t.getMessage());
                }
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation is reported for every platform, with no exclusions.
            Toast.makeText(activityRef.get(), " 分享取消", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so that share flows started from this page can
        // deliver their callbacks.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {
        SoftKeyboardResizer.assistKeyboard(this);


        webContainer = (FrameLayout) findViewById(R.id.web_container);
        applyBottomMargin(webContainer);
        webView = new CSIIWebView(this);

        System.out.println("zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz    "+ CacheData.webViewTitle);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The VxEntity must exist before initParams, which writes into it.
        webView.setVxEntity(new VxEntity());
        initParams();
        // The RouterData extra is passed to JsonHelper.saveRouterData, which receives null when
        // the extra is absent.
        JsonHelper.saveRouterData(getIntent().getStringExtra("RouterData"));

        html = getIntent().getStringExtra("HTML");

        //设置等待进度条
        webView.setDefaultProgressBar(getTitleBar().getBottomProgressBar());
        webContainer.addView(webView);

        // With a null base URL, relative links and resources in the HTML resolve against
        // about:blank, so the HTML has to use absolute URLs or inline content.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            @RequiresApi(api = 21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean isOverridden = true; // 控制是否拦截url
                String scheme = request.getUrl().toString();
                LogUtil.logDebug("BOCWebActivity","shouldOverrideUrlLoading::scheme="+scheme);
                try {
                    //非http或https协议交给系统处理
                    if (!scheme.startsWith("http://") && !scheme.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(scheme));
                        startActivity(intent);
                    } else {
                        isOverridden = false;
                    }
                }catch (Exception e){
                    // If no app handles the scheme, startActivity throws and a toast is shown.
                    // isOverridden is still true, so the WebView does not try to load the URL
                    // either.
                    LogUtil.logDebug("BOCWebActivity","shouldOverrideUrlLoading::Exception="+e.getMessage());
                    ToastUtils.show(BOCWebActivity.this, "未安装相关应用");
                }
                return isOverridden;
            }
        });
    }

    /**
     * 为View添加底部导航栏高度的margin值
     */

    private void applyBottomMargin(View statusBar) {
        // Reuses the existing margin params or copies the plain ones, then sets the bottom margin
        // to the navigation bar height. The left, top and right margins are reset to zero.
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) params;
        } else {
            mlp = new ViewGroup.MarginLayoutParams(params);
        }
        int statusBarHeight = ScreenUtil.getNavigationBarHeight(this);
        mlp.setMargins(0, 0, 0, statusBarHeight);
        statusBar.setLayoutParams(mlp);
    }

    private void initParams() {
        LogUtil.debug(this, "====== syncMutileProcessData======");
        String params = this.getIntent().getStringExtra("Params");
        // Null and empty Params both become an empty string, so the entity never holds null
        // params.
        if (!TextUtils.isEmpty(params)) {
            LogUtil.debug(this, "====== Params=====" + params.toString());

            webView.getVxEntity().setParams(params);
        } else {
            webView.getVxEntity().setParams("");
        }
    }

    public void handleBack() {
        // In the vx flow the page decides. With a UI interface attached, the VXBack plugin is
        // called and the activity closes only if it answers true. Without one, the WebView goes
        // back one page, and the activity closes once no history is left.
        if (vxFlow) {
            if (null != webView.getUiInterface()) {
                webView.callJsPlugin("VXBack", "", new JSCallback() {

                    @Override
                    public void callback(Object obj) {
                        com.orhanobut.logger.Logger.d("VXBack====" + obj.toString());
                        if ("true".equals(obj.toString())) {
                            hideMaskDialog();
                            ActivityStackManager.finishActivityWithAnim(BOCWebActivity.this);
                        }
                    }
                });
            } else if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
            } else {
                ActivityStackManager.finishActivityWithAnim(this);
            }
        } else {
            // Outside that flow the mask dialog is hidden and the activity always closes.
            hideMaskDialog();
            ActivityStackManager.finishActivityWithAnim(this);
        }
    }

    //按下键盘上返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK)

        {
            // After a vx success page, back goes to HomeActivity instead. The static flag is then
            // cleared so later instances use handleBack again.
            if (CPUIRefresh.vxSuccessPage) {
                ActivityStackManager.startActivityWithAnim(this, new Intent(this, HomeActivity.class));
                ActivityStackManager.finishActivityWithAnim(this);
                CPUIRefresh.vxSuccessPage = false;
            } else {
                handleBack();
            }
            // Returning true consumes the back key, so the superclass never finishes the activity
            // on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    // 实现UIInterface接口的方法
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
        // Null or empty titles are ignored, keeping the current text.
        if (!TextUtils.isEmpty(title)) {
            getTitleBar().getCenterTitleTextView().setText(title);
        }
    }

    @Override
    protected void onPause() {
        // webView is created in initViews, so the null checks cover calls that arrive before
        // initViews has run.
        if (webView != null) {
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
        if (webView != null) {
            // JavaScript is turned off and the view is removed from its parent before destroy is
            // called. The share SDK is released only after the superclass has finished.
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
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            LogUtil.logDebug("BOCWebActivity", "onNewIntent.uri = " + uri.toString());
            handleUri(uri);
        }
    }

    /**
     * 处理web直接返回跟处理
     */
    private void handleUri(Uri uri){
        // The scheme is lowercased before the prefix test, so TZSMKPAY, or any scheme starting
        // with tzsmkpay, opens the result page with the bocPay flag.
        if (uri.getScheme().toLowerCase().startsWith("tzsmkpay")) {
            Intent intent1 = new Intent(this, SucceedPageActivity.class);
            intent1.putExtra("title", "中行支付结果查询");
            intent1.putExtra("flag", "bocPay");
            intent1.putExtra("msg", "请等待5到10分钟后查询支付结果！由于银行转账有延迟，给您带来不便，敬请谅解！");
            startActivity(intent1);
        }
    }

}
