/*
 * Runs the reset flow for the transaction PIN. The mobile number is not typed here: a read-only
 * field is filled from the stored "phone_number" preference. The user requests an SMS code for
 * that number, then fills in the code, ID number and name. The next button validates the ID number
 * and name, then sends all four values in one transaction. On success the flow opens
 * ResetTransPinActivity. Server rejections and failures go to CommonUtils.showErrorDialog, and
 * local validation messages use this class's own dialog.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityCollector;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.ButtonInputGuard;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.PrefsUtils;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetTransPinActivity extends IAPRootActivity implements View.OnClickListener {
    /**
     * This is a TextView, not an EditText, because the number comes from preferences and is only
     * displayed.
     */
    private TextView mobileInput;

    private EditText codeInput;

    private EditText idNoInput;

    private EditText nameInput;

    private TextView codeButton;

    private Button nextButton;

    /**
     * These fields are overwritten from the views on every submit or code request. They hold the
     * last values sent, not live input.
     */
    private String mobile;

    private String verificationCode;

    private String idNo;

    private String userName;

    /**
     * Holds the most recently started countdown so that onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_trans_pin;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showHeaderRoot();
        getTitleBar().setCenterTitleText("重置交易密码");
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        ActivityCollector.getInstance().addActivity(this);
        mobileInput = (TextView) findViewById(R.id.et_mobile);
        codeInput = (EditText) findViewById(R.id.et_VerificationCode);
        idNoInput = (EditText) findViewById(R.id.et_IDNo);
        nameInput = (EditText) findViewById(R.id.et_name);
        codeButton = (TextView) findViewById(R.id.bt_get_sms_code);
        codeButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.bt_forgettrspsw_next);
        nextButton.setOnClickListener(this);
        // Shows an empty string when no number is stored. A code request would then send an empty
        // Mobile value.
        mobileInput.setText(PrefsUtils.getStringOrDefault(this, "phone_number", ""));
        // The guard watches the code, ID and name inputs only, because the mobile field is filled
        // here rather than typed.
        ButtonInputGuard.create().setButton(nextButton).addInput(codeInput).addInput(idNoInput).addInput(nameInput)
                .watchInputs(this, R.drawable.unablenext, R.drawable.next);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_sms_code:
                // Only the fast-click guard applies before a code request. The displayed stored
                // number is sent as it is.
                if (!CommonUtils.isFastClick()){
                    requestVerificationCode(v);
                }
                break;
            case R.id.bt_forgettrspsw_next:
                // The next button runs checkIdentityInput and no fast-click check. The identity
                // check shows at most one message per tap, in this order: ID empty, ID length,
                // name empty.
                if(checkIdentityInput()){
                    submitTransPinReset();
                }
                break;
            default:
                break;
        }
    }

    private boolean checkMobileNumber() {
        boolean res = false;
        String phoneNumber = mobileInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showErrorDialog("手机号码不能为空");
        } else if (phoneNumber.length() != 11) {
            showErrorDialog("手机号码格式不正确");
        } else {
            res = true;
        }
        return res;
    }

    private void submitTransPinReset(){
        // The mask dialog is shown before the request, and the same maskDialog is handed to
        // sendTransaction.
        showMaskDialog();
        mobile = mobileInput.getText().toString();
        verificationCode = codeInput.getText().toString();
        idNo = idNoInput.getText().toString();
        userName = nameInput.getText().toString();

        Map<String, String> params = new HashMap<String, String>();
        params.put("TransCode", "1012");
        params.put("Mobile", mobile);
        params.put("VerificationCode", verificationCode);
        params.put("IdCode", idNo);
        params.put("UserName", userName);
        // IDType and Type are fixed for every reset. Type is the same value that
        // requestVerificationCode in this class sends with the code request.
        params.put("IDType", "10");
        params.put("Type", "102");
        AppTransUtils.sendTransaction(this, Integer.valueOf(0), params, new JsonHandler() {

            @Override
            public void execute(JSONObject json) throws Exception {
                String respCode = json.optString("RespCode");
                // On success the next screen opens with no extras. Any other RespCode, including
                // an empty one from optString, goes to the error dialog.
                if (respCode.equals("000000")) {
                    Intent intent = new Intent(ForgetTransPinActivity.this, ResetTransPinActivity.class);
                    startActivity(intent);
                } else {
                    CommonUtils.showErrorDialog(ForgetTransPinActivity.this, json, null);
                }
            }
        }, new JsonHandler() {

            @Override
            public void execute(JSONObject json) throws Exception {
                CommonUtils.showErrorDialog(ForgetTransPinActivity.this, json, null);
            }
        }, maskDialog);
    }

    /**
     * Emptiness is judged on the trimmed ID, but the 18-character test uses the field's untrimmed
     * length. The name only has to be non-empty after trimming.
     */
    private boolean checkIdentityInput(){
        boolean res = false;
        String idNo = idNoInput.getText().toString().trim();
        if (TextUtils.isEmpty(idNo)){
            showErrorDialog("身份证号码不能为空");
        }else if(idNoInput.length()!=18){
            showErrorDialog("身份证号码格式不正确");
        }else if(TextUtils.isEmpty(nameInput.getText().toString().trim())){
            showErrorDialog("请输入姓名");
        }else{
            res = true;
        }

        return res;
    }

    protected void startCountDown(final View view) {
        view.setEnabled(false);
        // Counts down 60 seconds in 1-second ticks. Unlike ForgetPassword, the label shows only
        // the seconds, for example "42" at 42,700 ms remaining.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) view).setText(millisUntilFinished / 1000 + "");
                ((TextView) view).setBackgroundColor(Color.WHITE);
            }

            @Override
            public void onFinish() {
                ((TextView) view).setText("重新发送");
                // The button stays disabled for the whole countdown, so re-enabling here is the
                // only way a new request can start.
                view.setEnabled(true);
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer callbacks from touching the code button after the screen is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void requestVerificationCode(final View view) {
        // The value is trimmed and stored in mobile before sending. Type must match the value sent
        // by submitTransPinReset for the same flow.
        mobile = mobileInput.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("TransCode", "1005");
        params.put("Mobile", mobile);
        params.put("Type", "102");
        AppTransUtils.sendTransaction(this, Integer.valueOf(0), params, new JsonHandler() {

            @Override
            public void execute(JSONObject json) throws Exception {
                String respCode = json.optString("RespCode");
                if (respCode.equals("000000")) {
                    startCountDown(view);
                } else {
                    CommonUtils.showErrorDialog(ForgetTransPinActivity.this, json, null);
                }
            }
        }, new JsonHandler() {

            @Override
            public void execute(JSONObject json) throws Exception {
                CommonUtils.showErrorDialog(ForgetTransPinActivity.this, json, null);
            }
        }, maskDialog);
    }

    /**
     * Builds a titled dialog around errorMsg with a single label, 确定 ("OK"). It hands the dialog a
     * button listener that cancels it, then shows it.
     */
    private void showErrorDialog(String errorMsg) {
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, errorMsg);
        ((b_2) dialog.g(1)).a(new String[]{"确定"});
        dialog.a(new OnBtnClickL() {

            @Override
            public void onBtnClick() {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
