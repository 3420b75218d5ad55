/*
 * Takes the payment amount for a merchant whose details arrive in the launching intent, then hands
 * the amount, transaction number, comment and merchant name to PaymentDialog. initViews pre-fills
 * the amount and comment from the extras and lets ButtonInputGuard enable Next based on the amount
 * field alone. onClick checks that the amount is not blank, adds ".00" when it has no decimal
 * point and opens the dialog. Activity results with RESULT_OK are forwarded to the static
 * PaymentDialog.instance.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.ButtonInputGuard;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.view.PaymentDialog;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

public class ScanPayActivity extends IAPRootActivity implements View.OnClickListener {

    private EditText amountEdit;
    private EditText commentEdit;
    private Button payNextButton;
    private TextView merchantNameView;
    /**
     * The amount as sent to PaymentDialog, set in onClick after the decimal check; txnAmount keeps
     * the raw TxnAmt extra.
     */
    private String amount;
    private String txnAmount;
    private String merchantName;
    private String txnNo;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_pay;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void initViews() {
        payNextButton = (Button) findViewById(R.id.pay_next);
        payNextButton.setOnClickListener(this);
        ImageView exitImage = (ImageView) findViewById(R.id.iv_exit);
        exitImage.setOnClickListener(this);
        amountEdit = (EditText) findViewById(R.id.et_money);
        merchantNameView = (TextView) findViewById(R.id.merName);
        commentEdit = (EditText) findViewById(R.id.PayeeComments);
        // TxnAmt and PayeeComments are dereferenced with equals, so the launching intent has to
        // supply both. An empty string leaves the field as laid out.
        Intent intent = getIntent();
        merchantName = intent.getStringExtra("MerName");
        merchantNameView.setText(merchantName);
        txnAmount = intent.getStringExtra("TxnAmt");
        if (!txnAmount.equals("")) {
            amountEdit.setText(txnAmount);
        }
        String comments = intent.getStringExtra("PayeeComments");
        if (!comments.equals("")) {
            commentEdit.setText(comments);
        }
        txnNo = intent.getStringExtra("TxnNo");
        // Only the amount field is watched, so an empty comment never disables the button.
        ButtonInputGuard.create()
                .setButton(payNextButton)
                .addInput(amountEdit)
                .watchInputs(this, R.drawable.unabledone, R.drawable.done);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_next:
                // The && short-circuits, so the blank check and its dialog run only for taps that
                // isFastClick() lets through.
                if (!CommonUtils.isFastClick() && checkAmountNotEmpty()) {
                    amount = amountEdit.getText().toString();
                    // A value without a decimal point gets ".00" appended, so "25" becomes "25.00"
                    // while "25.5" passes on unchanged. The untrimmed text is used here even
                    // though the blank check trimmed it.
                    if (!amount.contains(".")) {
                        amount = amount + ".00";
                    }
                    showPayDialog();
                }
                break;
            case R.id.iv_exit:
                if (!CommonUtils.isFastClick()) {
                    ActivityStackManager.finishActivityWithAnim(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Trims first, so an amount made only of spaces is rejected with the modal dialog.
     */
    private boolean checkAmountNotEmpty() {
        boolean flag = true;
        String amount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showErrorDialog("输入金额不能为空");
            flag = false;
        }
        return flag;
    }

    private void showPayDialog() {
        // The comment is read from the field at this moment, so any edits made after pre-filling
        // are what the dialog receives.
        PaymentDialog.newInstance(ScanPayActivity.this, amount, txnNo, commentEdit.getText().toString(), merchantName)
                .setListener(new PaymentDialog.PasswordListener() {
                    @Override
                    public void onCardNoSelected(String payTransPin) {
                        shouldShowTitleBar();

                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the result is RESULT_OK and a PaymentDialog instance is
        // live; requestCode and data pass through unchanged.
        if (resultCode == RESULT_OK && PaymentDialog.instance != null) {
            PaymentDialog.instance.handlePassResult(requestCode, data);
        }
    }

    /**
     * Same one-button dialog as the other screens: its 确定 listener cancels it.
     */
    private void showErrorDialog(String str) {
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, str);
        ((b_2) dialog.g(1)).a(new String[]{"确定"});
        dialog.a(new a_2[]{new a_2() {
            @Override
            public void onBtnClick() {
                dialog.cancel();
            }
        }
        });
        dialog.show();
    }
}
