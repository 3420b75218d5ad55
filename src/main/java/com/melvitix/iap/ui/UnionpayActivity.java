/*
 * Hosts a card-binding web page in a WebView. The HTML comes from the "UnionHtml" extra and the
 * title bar text from the "Title" extra. When any loaded resource URL contains
 * apigate/ReturnMerchantReceive.do, the activity opens HomeActivity and closes itself.
 * queryBindResult sends a UP1004 query built from the original merchant sequence, transaction time
 * and card type extras. It routes a successful response to Register_ResultActivity and any other
 * outcome to CommonUtils.showErrorDialog. Both the back key and the title-bar arrow finish the
 * activity. WebView timers follow pause and resume, and the view is detached and destroyed in
 * onDestroy.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.tzsmk.R;
import com.melvitix.framework.intf.UIInterface;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.SoftKeyboardResizer;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The UIInterface methods HideBackButton, ShowBackButton and SetTitle drive the title bar.
 */
public class UnionpayActivity extends IAPRootActivity implements UIInterface {

    private WebView webView;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unionpay;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showLeftImage();
        getTitleBar().showCenterTitle();

        getTitleBar().setPadding(0, 0, 0, 0);

        getTitleBar().setCenterTitleColor(Color.BLACK);
        getTitleBar().findViewById(R.id.rl_head_container).setBackgroundResource(R.color.white);
        // The left arrow goes through goBack, the same path as the hardware back key.
        getTitleBar().setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        getTitleBar().findViewById(R.id.view_line).setBackgroundResource(R.color.bg_gray);
        // A missing "Title" extra gives null, which TextView shows as empty text.
        getTitleBar().getCenterTitleTextView().setText(getIntent().getStringExtra("Title"));
    }

    @Override
    protected void initViews() {
        // 键盘适配
        SoftKeyboardResizer.assistKeyboard(this);

        webView = (WebView) findViewById(R.id.union_pay_web);
        // 禁用硬件加速
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        String unionHtml = getIntent().getStringExtra("UnionHtml");
        // With a null base URL the document's origin is about:blank, so relative links in the HTML
        // do not resolve against any host.
        webView.loadDataWithBaseURL(null, unionHtml, "text/html", "utf-8", null);
        WebSettings webSettings = webView.getSettings();
        WebChromeClient wvcc = new WebChromeClient() {
        };
        // 设置页面支持显示 WEB Alert (必须)
        webView.setWebChromeClient(wvcc);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false); // 禁止文件读取
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSavePassword(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重定向URL
                view.loadUrl(url);
                // Returning true after loadUrl keeps every navigation inside this WebView instead
                // of an external browser.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // onLoadResource sees every resource the page requests, not only top-level pages,
                // and the test is a plain substring match.
                if (url.contains("apigate/ReturnMerchantReceive.do")) {
                    ActivityStackManager.startActivityWithAnim(UnionpayActivity.this, new Intent(UnionpayActivity.this, HomeActivity.class));
                    ActivityStackManager.finishActivityWithAnim(UnionpayActivity.this);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after each finished page, so the three names are removed again on
                // every navigation.
                view.removeJavascriptInterface("searchBoxJavaBridge");
                view.removeJavascriptInterface("accessibilityTraversal");
                view.removeJavascriptInterface("accessibility");
            }
        });

    }

    private void queryBindResult() {
        showMaskDialog();
        Intent intent = getIntent();
        String origMerchantSeq = intent.getStringExtra("OrigMerchantSeq");
        String origTransTime = intent.getStringExtra("OrigTransTime");
        String cardType = intent.getStringExtra("CardType");
        Map<String, String> param = new HashMap<>();
        param.put("TransCode", "UP1004");
        param.put("OrigMerchantSeq", origMerchantSeq);
        param.put("OrigTransTime", origTransTime);
        // The query values are fixed strings, while the three Orig/Card values come from the
        // launching intent and may be null if absent.
        param.put("QueryType", "1");
        param.put("CardType", cardType);
        AppTransUtils.sendTransaction(this, 0, param, new JsonHandler() {
            @Override
            public void execute(JSONObject json) throws Exception {
                json.optString("RespMsg");//交易返回信息
                // Only an exact "000000" counts as success. A missing RespCode gives "" from
                // optString and takes the error branch.
                if (json.optString("RespCode").equals("000000")) {
                    Intent intent = new Intent(UnionpayActivity.this, Register_ResultActivity.class);
                    intent.putExtra("content", "绑卡成功");
                    intent.putExtra("title", "绑卡成功");
                    startActivity(intent);
                } else {
                    CommonUtils.showErrorDialog(UnionpayActivity.this, json, null);
                }
            }
        }, new JsonHandler() {
            // The failure handler shows the same error dialog with the returned JSON.
            @Override
            public void execute(JSONObject json) throws Exception {
                CommonUtils.showErrorDialog(UnionpayActivity.this, json, null);
            }
        }, maskDialog);
    }

    /**
     * The single button's callback cancels the dialog, then opens FailureResultActivity with the
     * binding-failure title and content.
     */
    private void showFailureDialog(String message) {
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, message);
        ((b_2) dialog.g(1)).a(new String[]{"确定"});
        dialog.a(new a_2[]{
                new a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        Intent intent = new Intent(UnionpayActivity.this, FailureResultActivity.class);
                        intent.putExtra("content", "绑卡失败，请稍后再试");
                        intent.putExtra("title", "绑卡失败");
                        startActivity(intent);
                    }
                }
        });
        dialog.show();
    }

    /**
     * Finishes the activity directly rather than stepping back through the WebView's page history.
     */
    public void goBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key after goBack; every other key goes to the
        // superclass and uses its result.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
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
        // A null or empty title is ignored, so the previous title stays.
        if (!TextUtils.isEmpty(title)) {
            getTitleBar().getCenterTitleTextView().setText(title);

        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            // pauseTimers applies to all WebViews in the process, and onResume resumes them.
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
            // The WebView is removed from its parent and its children are cleared before
            // destroy(), and all of this runs before super.onDestroy().
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
