/*
 * Runs a phone-based login password recovery screen in two steps. The user enters a mobile number
 * and asks the server for an SMS code, then submits the number and code together. Both buttons go
 * through onClick, which applies a fast-click guard and an 11-character check before a request is
 * sent through AppTransUtils.sendTransaction. A successful code request starts a 60-second
 * countdown on the code button, and a successful verification opens ResetLoginPswActivity with the
 * number. A non-success RespCode or a failure callback is shown through
 * CommonUtils.showErrorDialog, while local input errors use this class's own dialog.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityCollector;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.ButtonInputGuard;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPassword extends IAPRootActivity implements View.OnClickListener {
    private EditText mobileInput;

    private EditText codeInput;

    private TextView codeButton;

    private Button nextButton;

    /**
     * Holds the number last read from the input. The verification success handler reads it when it
     * builds the intent extra, so it carries the value that was submitted.
     */
    private String mobile;

    private String verificationCode;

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
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showHeaderRoot();
        getTitleBar().setCenterTitleText("忘记密码");
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);
    }

    @RequiresApi(api = 16)
    @Override
    protected void initViews() {
        ActivityCollector.getInstance().addActivity(this);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        codeInput = (EditText) findViewById(R.id.et_VerificationCode);
        codeButton = (TextView) findViewById(R.id.bt_get_sms_code);
        codeButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.bt_forgetpsw_next);
        nextButton.setOnClickListener(this);
        // Registers nextButton with the mobile and code inputs, together with the two drawables.
        // Nothing else in this class enables or disables nextButton.
        ButtonInputGuard.create().setButton(nextButton).addInput(mobileInput).addInput(codeInput)
                .watchInputs(this, R.drawable.unablenext, R.drawable.next);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_sms_code:
                // isFastClick is evaluated first. If it returns true, checkMobileNumber is never
                // called, so a rapid repeat tap is dropped without showing an error dialog.
                if (!CommonUtils.isFastClick() && checkMobileNumber()) {
                    requestVerificationCode(v);
                }
                break;
            case R.id.bt_forgetpsw_next:
                if (!CommonUtils.isFastClick() && checkMobileNumber()) {
                    verifyCodeAndNext();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled. Whether the screen closes depends on the static
        // AppConfig.needFinish flag, not on resultCode or data.
        if (requestCode == 0) {
            if (AppConfig.needFinish) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the code button after the screen is
        // gone. The field is null if no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Only the trimmed length is tested. For example, " 13800138000 " trims to 11 characters and
     * passes, while a 10-character entry gets the format message. Empty input is reported before
     * length.
     */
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

    protected void startCountDown(final View view) {
        view.setEnabled(false);
        // Counts down 60 seconds in 1-second ticks. The label uses integer division, so 59,400 ms
        // remaining shows 59.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) view).setText("已发送" + millisUntilFinished / 1000 + "秒");
                ((TextView) view).setBackgroundColor(Color.WHITE);
            }

            @Override
            public void onFinish() {
                ((TextView) view).setText("重新发送");
                // Re-enabling is what allows a new request. While the countdown runs the button is
                // disabled, so it cannot start a second request or timer.
                view.setEnabled(true);
            }
        }.start();

    }

    private void requestVerificationCode(final View view) {
        // The number is trimmed and saved to the field before sending, so the field matches the
        // value just checked.
        mobile = mobileInput.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("TransCode", "1005");
        params.put("Mobile", mobile);
        params.put("Type", "103");
        AppTransUtils.sendTransaction(this, Integer.valueOf(0), params, new JsonHandler() {

            @Override
            public void execute(JSONObject json) throws Exception {
                String respMsg = json.optString("RespMsg");
                String respCode = json.optString("RespCode");
                // Only RespCode 000000 counts as success. A missing RespCode becomes an empty
                // string through optString and goes to the error dialog.
                if (respCode.equals("000000")) {
                    startCountDown(view);
                } else {
                    CommonUtils.showErrorDialog(ForgetPassword.this, json, null);
                }
            }
        }, new JsonHandler() {

            @Override
            public void execute(JSONObject json) throws Exception {
                CommonUtils.showErrorDialog(ForgetPassword.this, json, null);
            }
        }, maskDialog);
    }

    private void verifyCodeAndNext() {
        // The mask dialog is shown before the request, and the same maskDialog is handed to
        // sendTransaction.
        showMaskDialog();
        mobile = mobileInput.getText().toString();
        verificationCode = codeInput.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("TransCode", "1007");
        params.put("Mobile", mobile);
        params.put("VerificationCode", verificationCode);
        params.put("Type", "103");
        AppTransUtils.sendTransaction(this, Integer.valueOf(0), params, new JsonHandler() {

            @Override
            public void execute(JSONObject json) throws Exception {
                String respCode = json.optString("RespCode");
                if (respCode.equals("000000")) {
                    Intent intent = new Intent(ForgetPassword.this, ResetLoginPswActivity.class);
                    // The next screen receives the number under the key "Mobile".
                    intent.putExtra("Mobile", mobile);
                    startActivity(intent);
                } else {
                    CommonUtils.showErrorDialog(ForgetPassword.this, json, null);
                }
            }
        }, new JsonHandler() {

            @Override
            public void execute(JSONObject json) throws Exception {
                CommonUtils.showErrorDialog(ForgetPassword.this, json, null);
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
