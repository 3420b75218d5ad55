/*
 * Runs the first step of setting a transaction PIN: the user enters a mobile number and an SMS
 * verification code, then the screen opens SetPinActivity with that number. initViews wires the
 * click listeners, and onClick sends each click to its handler. checkMobileValid must pass before
 * either server request goes out. requestSmsCode sends transaction 1005, and on success
 * startCountDown locks the SMS button for a minute. submitTransPin sends transaction 1007, both
 * with Type 103. The countDownTimer field links startCountDown and onDestroy, which cancels it.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityCollector;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.ButtonInputGuard;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 校验手机短信，设置交易密码
 * PIN验证
 */
public class SetTransPinActivity extends IAPRootActivity implements View.OnClickListener {

    private ImageView exitImage;
    private TextView smsCodeButton;
    private Button nextButton;
    private EditText mobileInput;
    private EditText verificationCodeInput;
    private SharedPreferences preferences;
    /**
     * Written by both requestSmsCode (trimmed) and submitTransPin (as typed); the value from
     * submitTransPin is what SetPinActivity receives.
     */
    private String mobile;
    private String verificationCode;
    /**
     * Holds the latest timer so onDestroy can cancel it; each successful SMS request replaces it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected boolean shouldShowTitleBar() {
        // Together with initTitleBar hiding the header root, the screen shows no base-class title
        // bar.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_trans_pin;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        ActivityCollector.getInstance().addActivity(this);
        mobileInput = (EditText) findViewById(R.id.et_mobile);//手机号
        verificationCodeInput = (EditText) findViewById(R.id.et_VerificationCode);//验证码
        exitImage = (ImageView) findViewById(R.id.iv_exit);
        exitImage.setOnClickListener(this);
        smsCodeButton = (TextView) findViewById(R.id.bt_get_sms_code);
        smsCodeButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.bt_settranspsw_next);//下一步按钮
        nextButton.setOnClickListener(this);

        // Binds nextButton to both inputs, passing the unabledone and done drawables for its two
        // states.
        ButtonInputGuard.create()
                .setButton(nextButton)
                .addInput(mobileInput)
                .addInput(verificationCodeInput)
                .watchInputs(this, R.drawable.unabledone, R.drawable.done);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                if (!CommonUtils.isFastClick()) {
                    ActivityStackManager.getInstance().finishActivity(this);
                }
                break;
            case R.id.bt_settranspsw_next:
                // Only the mobile number is validated here; the verification code goes to the
                // server as entered.
                if (checkMobileValid()) {
                    submitTransPin();
                }
                break;
            case R.id.bt_get_sms_code:
                if (!CommonUtils.isFastClick()) {
                    if (checkMobileValid()) {
                        requestSmsCode(view);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交验证码信息
     *
     */
    private void submitTransPin() {
        // The mask is shown before sending and handed to sendTransaction as maskDialog.
        showMaskDialog();
        // The mobile is sent as typed, without the trim that checkMobileValid applies.
        mobile = mobileInput.getText().toString();
        verificationCode = verificationCodeInput.getText().toString();
        Map<String, String> data = new HashMap<String, String>();
        data.put("TransCode", "1007");
        data.put("Mobile", mobile);
        data.put("VerificationCode", verificationCode);
        data.put("Type", "103");

        AppTransUtils.sendTransaction(SetTransPinActivity.this, 0, data, new JsonHandler() {

            @Override
            public void execute(JSONObject transactionResult) throws Exception {
                String responseMessage = transactionResult.optString("RespMsg");
                // Only RespCode "000000" counts as success; any other code, and the error handler
                // below, pass the whole result to showErrorDialog.
                if (transactionResult.optString("RespCode").equals("000000")) {
                    Intent intent = new Intent(SetTransPinActivity.this, SetPinActivity.class);
                    intent.putExtra("Mobile", mobile);
                    startActivity(intent);
                } else {
                    CommonUtils.showErrorDialog(SetTransPinActivity.this, transactionResult, null);
                }
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject transactionResult) throws Exception {
                CommonUtils.showErrorDialog(SetTransPinActivity.this, transactionResult, null);
            }
        }, maskDialog);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when both the request code is 0 and AppConfig.finishOnResult is set; any
        // other result leaves the screen open.
        if (requestCode == 0 && AppConfig.finishOnResult) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 检查是否已填相应手机号码
     */
    private boolean checkMobileValid() {
        boolean isValidMobile = false;
        String mobileText = mobileInput.getText().toString().trim();
        // Checks run in order and the first failure shows its dialog. After trimming, only the
        // length is tested, so "138 0000 0000" (13 characters) is rejected but any 11 characters
        // pass.
        if (TextUtils.isEmpty(mobileText)) {
            showMessageDialog("手机号码不能为空");
        } else if (mobileText.length() != 11) {
            showMessageDialog("手机号码格式不正确");
        } else {
            isValidMobile = true;
        }
        return isValidMobile;
    }

    /**
     * 在发送短信后一分钟之内不允许重复发送
     */
    protected void startCountDown(final View view) {
        // Disabling first blocks repeat taps until onFinish enables the view again.
        view.setEnabled(false);
        // Runs for 60000 ms with a tick every 1000 ms. The label uses integer division, so 59400
        // ms left shows "已发送59秒".
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) view).setText("已发送" + millisUntilFinished / 1000L + "秒");
                ((TextView) view).setBackgroundColor(Color.WHITE);
            }

            // Restores the label and re-enables the view; the white background set in onTick
            // stays.
            @Override
            public void onFinish() {
                ((TextView) view).setText("重新发送");
                view.setEnabled(true);
            }
        }.start();
    }

    /**
     * 发送短信请求
     */
    private void requestSmsCode(final View view) {
        mobile = mobileInput.getText().toString().trim();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("TransCode", "1005");
        data.put("Mobile", mobile);
        data.put("Type", "103");

        // The countdown starts only on RespCode "000000", so after a failure the button stays
        // enabled for another try.
        AppTransUtils.sendTransaction(SetTransPinActivity.this, 0, data, new JsonHandler() {

            @Override
            public void execute(JSONObject transactionResult) throws Exception {
                String responseMessage = transactionResult.optString("RespMsg");
                if (transactionResult.optString("RespCode").equals("000000")) {

                    startCountDown(view);
                } else {
                    CommonUtils.showErrorDialog(SetTransPinActivity.this, transactionResult, null);
                }

            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject transactionResult) throws Exception {
                CommonUtils.showErrorDialog(SetTransPinActivity.this, transactionResult, null);
            }
        }, maskDialog);

    }

    /**
     * Builds a titled dialog with a single "确定" button that cancels it.
     */
    private void showMessageDialog(String message) {
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, message);
        ((b_2) dialog.g(1))
                .a(new String[]{"确定"});
        dialog.a(new a_2[]{new a_2() {

            @Override
            public void onBtnClick() {
                dialog.cancel();
            }
        }});
        dialog.show();
    }
}
