/*
 * Runs the account 解挂 screen, which collects mobile, SMS code, ID number and name. The get-code
 * tap validates the mobile and calls requestSmsCode, whose success starts startCountDown on the
 * tapped control. The next tap validates ID and name and calls submitUnbind. Both requests go
 * through AppTransUtils.sendTransaction with the shared maskDialog and treat a RespCode of
 * "000000" as success. ButtonInputGuard ties the next button to all four inputs, and onDestroy
 * cancels any running countdown.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.JsonHandler;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p/>
 * 账户解挂页面
 */

public class RemoveLossActivity extends IAPRootActivity implements View.OnClickListener {

    /**
     * Mobile as last sent: requestSmsCode stores it trimmed, submitUnbind untrimmed.
     */
    private String mobile;

    private String verificationCode;

    /**
     * ID number exactly as submitted, copied without trimming.
     */
    private String idNo;

    /**
     * Name exactly as submitted, copied without trimming.
     */
    private String userName;

    private Button nextButton;

    private TextView smsCodeButton;

    private EditText mobileInput;

    private EditText verificationCodeInput;

    private EditText idNoInput;

    private EditText nameInput;

    /**
     * Running countdown; onDestroy cancels it and resets it to null.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_loss;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showHeaderRoot();
        getTitleBar().setCenterTitleText("账户解挂");
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        ActivityCollector.getInstance().addActivity(this);
        mobileInput = (EditText) findViewById(R.id.et_mobile_removeloss);
        verificationCodeInput = (EditText) findViewById(R.id.et_VerificationCode_removeloss);
        idNoInput = (EditText) findViewById(R.id.et_IDNo_removeloss);
        nameInput = (EditText) findViewById(R.id.et_name_removeloss);

        smsCodeButton = (TextView) findViewById(R.id.bt_get_sms_code_removeloss);
        smsCodeButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.bt_removeloss_next);
        nextButton.setOnClickListener(this);
        // ButtonInputGuard watches all four inputs and is given the two next-button drawables; the
        // click handler still runs its own checks.
        ButtonInputGuard.create()
                .setButton(nextButton)
                .addInput(mobileInput)
                .addInput(verificationCodeInput)
                .addInput(idNoInput)
                .addInput(nameInput)
                .watchInputs(this, R.drawable.unablenext, R.drawable.next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_sms_code_removeloss:
                // Only the get-code tap is filtered by isFastClick; the next button has no such
                // guard.
                if (CommonUtils.isFastClick()) {
                    break;
                }
                boolean ckMobile = checkMobile();
                if (ckMobile) {
                    requestSmsCode(v);
                }
                break;
            case R.id.bt_removeloss_next:
                // Only ID number and name are validated before submitting; the mobile and SMS code
                // are sent as entered.
                boolean ckIdNo = checkIdAndName();
                if (ckIdNo) {
                    submitUnbind();
                }
                break;
        }

    }

    /**
     * An empty trimmed number, or any trimmed length other than 11, shows its dialog and returns
     * false; only the length is tested.
     */
    private boolean checkMobile() {
        boolean ck = false;
        if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
            showErrorDialog("手机号码不能为空");
        } else if (mobileInput.getText().toString().trim().length() != 11) {
            showErrorDialog("手机号码格式不正确");
        } else {
            ck = true;
        }
        return ck;
    }

    /**
     * On success this stores UserStatus in AppConfig before opening the result screen. Its title
     * "账户解挂" makes that screen's button go home.
     */
    private void submitUnbind() {
        showMaskDialog();
        // These four values are read without trim, unlike the trimmed mobile in requestSmsCode, so
        // surrounding spaces are sent as typed.
        mobile = mobileInput.getText().toString();
        verificationCode = verificationCodeInput.getText().toString();
        idNo = idNoInput.getText().toString();
        userName = nameInput.getText().toString();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("TransCode", "1024");
        dataMap.put("Mobile", mobile);
        dataMap.put("VerificationCode", verificationCode);
        dataMap.put("IdCode", idNo);
        dataMap.put("UserName", userName);
        // Type is "101" here, the same value requestSmsCode sends from this screen;
        // RegisterActivity sends "100" with the same code request.
        dataMap.put("Type", "101");
        AppTransUtils.sendTransaction(
                RemoveLossActivity.this, 0, dataMap,
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject jobject) throws Exception {
                        if (jobject.optString("RespCode").equals("000000")) {
                            AppConfig.userStatus=jobject.optString("UserStatus");
                            Intent regIntent = new Intent(RemoveLossActivity.this, Register_ResultActivity.class);
                            regIntent.putExtra("content", "账户解挂成功");
                            regIntent.putExtra("title", "账户解挂");
                            // This screen is not finished, so it stays beneath the result screen.
                            startActivity(regIntent);
                        } else {
                            CommonUtils.showErrorDialog(RemoveLossActivity.this, jobject, null);
                        }
                    }
                },
                new JsonHandler() {

                    @Override
                    public void execute(JSONObject jobject) throws Exception {
                        CommonUtils.showErrorDialog(RemoveLossActivity.this, jobject, null);
                    }
                }, maskDialog);
    }

    /**
     * The ID must be non-empty after trim and exactly 18 characters by raw length, with spaces
     * counting. The trimmed name must then be non-empty. The first failing rule shows its dialog.
     */
    private boolean checkIdAndName() {
        boolean ck = false;
        if (TextUtils.isEmpty(idNoInput.getText().toString().trim())) {
            showErrorDialog("身份证号码不能为空");
        } else if (idNoInput.length() != 18) {
            showErrorDialog("身份证号码格式不正确");
        } else if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            showErrorDialog("请输入姓名");
        } else {
            ck = true;
        }
        return ck;
    }

    /**
     * Disables the tapped view for 60 seconds and relabels smsCodeButton each second with the
     * whole seconds left (30900 ms shows 30). At the end it restores the resend label and
     * re-enables the view. It writes to the field rather than to v; when called from
     * requestSmsCode, they are the same control.
     */
    protected void startCountDown(final View v) {
        CountDownTimer timer = null;
        v.setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                smsCodeButton.setText("已发送" + millisUntilFinished / 1000 + "秒");
                smsCodeButton.setBackgroundColor(0xFFFFFFFF);
            }

            @Override
            public void onFinish() {
                smsCodeButton.setText("重新发送");
                v.setEnabled(true);
            }

        };
        timer.start();
        // Kept so onDestroy can stop it.
        countDownTimer = timer;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the field after cancel leaves no reference to the stopped timer.
            countDownTimer = null;
        }
        super.onDestroy();
    }


    /**
     * Trims the mobile before sending and passes the tapped control on to startCountDown only on
     * success.
     */
    private void requestSmsCode(final View v) {
        showMaskDialog();
        mobile = mobileInput.getText().toString().trim();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("TransCode", "1005");
        dataMap.put("Mobile", mobile);
        dataMap.put("Type", "101");
        AppTransUtils.sendTransaction(RemoveLossActivity.this, 0, dataMap, new JsonHandler() {
            @Override
            public void execute(JSONObject jobject) throws Exception {
                // "000000" is the only success value; a missing RespCode reads as "" and lands in
                // the error branch.
                if (jobject.optString("RespCode").equals("000000")) {
                    startCountDown(v);
                } else {
                    CommonUtils.showErrorDialog(RemoveLossActivity.this, jobject, null);
                }
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject jobject) throws Exception {
                // The second handler also just shows the response through CommonUtils, and no
                // countdown starts.
                CommonUtils.showErrorDialog(RemoveLossActivity.this, jobject, null);
            }
        }, maskDialog);
    }

    /**
     * Shows the message in a titled dialog from DialogUtils whose only click handler cancels it.
     */
    private void showErrorDialog(String title) {
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, title);
        ((b_2) dialog.g(1)).a(
                new String[]{"确定"});
        dialog.a(new a_2[]{new a_2() {
            @Override
            public void onBtnClick() {
                dialog.cancel();
            }
        }});
        dialog.show();
    }

}
