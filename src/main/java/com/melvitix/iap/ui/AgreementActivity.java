/*
 * Shows one of four bundled HTML agreements in a WebView, picking the page from the "title" intent
 * extra, which also becomes the title bar text.
 */
package com.melvitix.iap.ui;

import android.webkit.WebView;

import com.cn.tzsmk.R;

public class AgreementActivity extends IAPRootActivity {
    private String title;
    private WebView webView;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initTitleBar() {
        title = getIntent().getStringExtra("title");
        getTitleBar().setCenterTitleText(title);
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.agreewebView);
        // The title must be non-null here, so the caller has to supply the extra. The checks run
        // in order and the first keyword found wins; a title containing none of them loads
        // nothing.
        if (title.contains("注册")) {
            webView.loadUrl("file:///android_asset/yhfwxy.html");
        } else if (title.contains("实名")) {
            webView.loadUrl("file:///android_asset/smrzxy.html");
        } else if (title.contains("小额")) {
            webView.loadUrl("file:///android_asset/xemmxy.html");
        } else if (title.contains("二维码")) {
            webView.loadUrl("file:///android_asset/ewmzffwxy.html");
        }
    }


}
