/*
 * Shows a placeholder page in a WebView under a title bar reading "敬请期待" with a back arrow.
 * initViews loads a fixed remote page with JavaScript on and file access off. Its WebViewClient
 * keeps navigation inside the view and strips three named JavaScript interfaces after each page
 * load.
 */
package com.melvitix.iap.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.tzsmk.R;

public class UnderdevelopmentActivity extends IAPRootActivity {

    private WebView webView;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_underdevelopment;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showCenterTitle();
        getTitleBar().setCenterTitleText("敬请期待");
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);
    }

    @Override
    protected void initViews() {
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.underdevelopment);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.loadUrl("http://app.portal.example:10004/clients/useruploads/iap/undopage/undopage.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重定向URL
                view.loadUrl(url);
                // Returning true tells WebView the app has handled the URL, so the loadUrl above
                // keeps the page in this view.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every finished page, so each navigation removes the three names
                // again.
                view.removeJavascriptInterface("searchBoxJavaBridge");
                view.removeJavascriptInterface("accessibilityTraversal");
                view.removeJavascriptInterface("accessibility");
            }
        });
    }
}
