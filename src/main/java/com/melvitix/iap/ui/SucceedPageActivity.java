/*
 * Shows the result of a payment, reading the transaction, real and offset amounts from intent
 * extras and the merchant text from AppConfig. When the intent's "flag" extra is "bocPay", it also
 * shows the "msg" extra, and both the confirm button and Back finish every activity. Otherwise
 * confirm opens HomeActivity and finishes this page, while Back keeps its default behavior.
 */
package com.melvitix.iap.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.CommonUtils;

/**
 * 支付成功页面显示
 */

public class SucceedPageActivity extends IAPRootActivity {
    private Button confirmButton;
    private TextView amountText, realAmountText, accountText, offsetAmountText;
    private String txnAmount, realTxnAmount, offsetAmount;
    private String titleText = "";
    private String payFlag = "";

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_succeed;
    }

    @Override
    protected void initTitleBar() {
        // The title comes from the "title" intent extra.
        titleText = getIntent().getStringExtra("title");
        getTitleBar().setCenterTitleText(titleText);
        getTitleBar().showHeaderRoot();
    }

    @Override
    protected void initViews() {
        initPageViews();
    }

    public void initPageViews() {
        // Read before the listeners are set because both the confirm button and onKeyDown branch
        // on it.
        payFlag = getIntent().getStringExtra("flag");
        confirmButton = (Button) findViewById(R.id.confirm);
        amountText = (TextView) findViewById(R.id.text);
        realAmountText = (TextView) findViewById(R.id.text2);
        offsetAmountText = (TextView) findViewById(R.id.text3);
        accountText = (TextView) findViewById(R.id.text4);

        Intent intent = getIntent();
        // Extras are shown as given, with no formatting; a missing extra leaves its view empty.
        txnAmount = intent.getStringExtra("txnAmt");
        realTxnAmount = intent.getStringExtra("realTxnAmt");
        offsetAmount = intent.getStringExtra("offstAmt");
        amountText.setText(txnAmount);
        realAmountText.setText(realTxnAmount);
        offsetAmountText.setText(offsetAmount);
        accountText.setText(AppConfig.succeedMerchantText);

//        中行支付返回信息提示
        if ("bocPay".equals(payFlag)) {
            TextView textMsg = (TextView) findViewById(R.id.text_msg);
            textMsg.setVisibility(View.VISIBLE);
            textMsg.setText(getIntent().getStringExtra("msg"));
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Clicks for which isFastClick returns true are ignored, so a double tap cannot
                // open HomeActivity twice.
                if (!CommonUtils.isFastClick()) {
                    if ("bocPay".equals(payFlag)) {

                        ActivityStackManager.finishAllActivities();
                    } else {
                        ActivityStackManager.startActivityWithAnim(
                                SucceedPageActivity.this, new Intent(
                                        SucceedPageActivity.this, HomeActivity.class));
                        ActivityStackManager
                                .finishActivityWithAnim(SucceedPageActivity.this);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Back on a bocPay result is consumed; every other key event goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ("bocPay".equals(payFlag)) {

                ActivityStackManager.finishAllActivities();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
