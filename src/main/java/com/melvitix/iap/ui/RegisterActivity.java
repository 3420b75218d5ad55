/*
 * Runs the sign-up entry screen. The user enters a mobile number, requests an SMS code, types the
 * code and an invite code that is never validated here, accepts the agreement and moves on.
 * onClick passes each tap through a fast-click guard and then local checks, which report problems
 * via showErrorDialog, before calling requestSmsCode or submitRegister. Both requests go through
 * AppTransUtils.sendTransaction with the shared maskDialog, and a RespCode of "000000" is their
 * only success path. A successful code request starts a 60-second countdown held in
 * countDownTimer, which onDestroy cancels; a successful submission opens SetpswActivity with the
 * mobile and invite code.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p/>
 * 注册输入届面
 */

public class RegisterActivity extends IAPRootActivity implements View.OnClickListener {

    /**
     * Trimmed mobile number copied from the input each time a request is built, and rewritten
     * again by goToSetPassword.
     */
    private String mobile;

    /**
     * Trimmed invite code as last read by submitRegister or goToSetPassword; nothing checks it, so
     * it can be empty.
     */
    private String inviteCode;

    /**
     * Trimmed SMS code captured when the registration is submitted.
     */
    private String verificationCode;

    private EditText mobileInput;

    private EditText inviteCodeInput;

    private EditText verificationCodeInput;

    /**
     * The get-code control. StartTimer disables it for the countdown, so further taps on it do not
     * reach onClick until onFinish re-enables it.
     */
    private TextView smsCodeButton;

    private TextView serviceAgreementView;

    private View placeholderView;

    /**
     * Mirror of the agreement checkbox, kept in step by its listener; checkAgreement reads this
     * flag instead of the view.
     */
    private boolean agreementChecked = false;

    /**
     * Last countdown started, kept only so onDestroy can cancel it; it stays null until the first
     * code request succeeds.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {

        Button nextButton = (Button) findViewById(R.id.bt_next);
        nextButton.setOnClickListener(this);

        ImageView exitImage = (ImageView) findViewById(R.id.iv_exit);
        exitImage.setOnClickListener(this);

        smsCodeButton = (TextView) findViewById(R.id.bt_get_sms_code);
        smsCodeButton.setOnClickListener(this);

        mobileInput = (EditText) findViewById(R.id.et_mobile);
        verificationCodeInput = (EditText) findViewById(R.id.et_VerificationCode);
        inviteCodeInput = (EditText) findViewById(R.id.et_invitecode);

        serviceAgreementView = (TextView) findViewById(R.id.tv_service_agreement);
        serviceAgreementView.setOnClickListener(this);

        // The box is unchecked on every creation, matching the false default of agreementChecked,
        // so the user must tick it before registering.
        CheckBox checkBox=(CheckBox) findViewById(R.id.cb_agreement) ;
        checkBox.setChecked(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreementChecked=isChecked;
            }
        });
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    /**
     * Each case first drops taps that CommonUtils.isFastClick flags, so a double tap cannot send
     * two requests or open two screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_sms_code:
                if (CommonUtils.isFastClick()) {
                    break;
                }
                // The number must pass checkMobile before any request is sent; on failure
                // checkMobile has already shown its dialog.
                boolean ckMobile = checkMobile();
                if (ckMobile) {
                    requestSmsCode(v);
                }
                break;
            case R.id.bt_next:
                if (CommonUtils.isFastClick()) {
                    break;
                }
                boolean ckRegInput = checkRegisterInput();
                // 输入校验通过后才检查协议
                boolean ckServiceAgree=ckRegInput&&checkAgreement();
                if (ckRegInput&&ckServiceAgree) {
                    submitRegister();
                }
                break;
            case R.id.iv_exit:
                if (CommonUtils.isFastClick()) {
                    break;
                }
                ActivityStackManager.finishActivityWithAnim(RegisterActivity.this);
                break;
            case R.id.tv_service_agreement:
                if (CommonUtils.isFastClick()) {
                    break;
                }
                Intent agreementIntent=new Intent(RegisterActivity.this, AgreementActivity.class);
                agreementIntent.putExtra("title", "用户注册协议");
                ActivityStackManager.startActivityWithAnim(RegisterActivity.this,agreementIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false and shows the agreement prompt when the box is unchecked. onClick calls it
     * only after checkRegisterInput has passed, so at most one dialog appears per tap.
     */
    private boolean checkAgreement(){
        boolean agreementOK=true;
        if(!agreementChecked) {
            agreementOK = false;
            showErrorDialog("请阅读并同意《用户注册协议》");
        }
        return agreementOK;
    }

    /**
     * Validates the trimmed number. Empty input gives one message and any length other than 11
     * gives another; only the length is tested, so any 11 characters pass.
     */
    private boolean checkMobile() {
        boolean ck = false;
        String realMobile = mobileInput.getText().toString().trim();
        if (TextUtils.isEmpty(realMobile)) {
            showErrorDialog("手机号不能为空");
        } else if (realMobile.length() != 11) {
            showErrorDialog("手机号码不符合格式要求");
        } else {
            ck = true;
        }
        return ck;
    }

    /**
     * Sends the code request for the trimmed mobile. The view passed in is the tapped control,
     * which the countdown later disables and relabels.
     */
    private void requestSmsCode(final View v) {
        // The mask shown here is handed to sendTransaction as its last argument.
        showMaskDialog();
        mobile = mobileInput.getText().toString().trim();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("TransCode", "1005");
        dataMap.put("Mobile", mobile);
        dataMap.put("Type", "100");
        AppTransUtils.sendTransaction(RegisterActivity.this, 0, dataMap, new JsonHandler() {
            @Override
            public void execute(JSONObject jobject) throws Exception {
                // "000000" is the only success value. Any other code, including a missing one
                // (optString returns ""), shows the response through CommonUtils.
                if (jobject.optString("RespCode").equals("000000")) {
                    StartTimer(v);
                } else {
                    CommonUtils.showErrorDialog(RegisterActivity.this, jobject, null);
                }
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject jobject) throws Exception {

                // The second handler also only shows the response through
                // CommonUtils.showErrorDialog, and the countdown does not start.
                CommonUtils.showErrorDialog(RegisterActivity.this, jobject, null);
            }
        }, maskDialog);
    }

    /**
     * Builds the registration map from the three trimmed inputs. onClick calls it only after both
     * checkRegisterInput and checkAgreement have passed.
     */
    private void submitRegister() {
        showMaskDialog();
        verificationCode = verificationCodeInput.getText().toString().trim();
        mobile = mobileInput.getText().toString().trim();
        inviteCode = inviteCodeInput.getText().toString().trim();
        final HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("TransCode", "1014");
        dataMap.put("Mobile", mobile);
        dataMap.put("VerificationCode", verificationCode);
        dataMap.put("InviteCode", inviteCode);
        dataMap.put("Type", "100");
        AppTransUtils.sendTransaction(
                RegisterActivity.this, 0, dataMap, new JsonHandler() {
                    @Override
                    public void execute(JSONObject jobject) throws Exception {
                        if (jobject.optString("RespCode").equals("000000")) {
                            // Only success moves on. This screen stays on the back stack because
                            // goToSetPassword does not finish it.
                            goToSetPassword();
                        } else {
                            CommonUtils.showErrorDialog(RegisterActivity.this, jobject, null);
                        }
                    }
                }, new JsonHandler() {
                    @Override
                    public void execute(JSONObject jobject) throws Exception {
                        CommonUtils.showErrorDialog(RegisterActivity.this, jobject, null);
                    }
                }, maskDialog);
    }

    /**
     * Re-reads the mobile and invite code from the inputs at response time instead of reusing the
     * values sent, so an edit made while the request was pending is what SetpswActivity receives.
     */
    private void goToSetPassword() {
        mobile = mobileInput.getText().toString().trim();
        inviteCode = inviteCodeInput.getText().toString().trim();
        Intent intent = new Intent(RegisterActivity.this, SetpswActivity.class);
        intent.putExtra("Mobile", mobile);
        intent.putExtra("InviteCode",inviteCode);
        startActivity(intent);
    }

    /**
     * Starts a 60-second countdown with one-second ticks on the given view. The view must be a
     * TextView, because both callbacks cast it.
     */
    public void StartTimer(final View view) {
        CountDownTimer timer = null;
        view.setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            // Shows whole seconds left by integer division; for example, 42700 ms left displays
            // 42.
            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) view).setText("已发送" + millisUntilFinished / 1000 + "秒");
                ((TextView) view).setBackgroundColor(0xFFFFFFFF);
            }

            @Override
            public void onFinish() {
                // Re-enabling at the end makes the control usable again for a new code request.
                smsCodeButton.setClickable(true);
                ((TextView) view).setText("重新发送");
                view.setEnabled(true);
            }

        };
        timer.start();
        // Stored so onDestroy can cancel it; without that, ticks could keep touching the views
        // after the activity is gone.
        countDownTimer = timer;
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy means no tick or finish callback runs on a destroyed
        // screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 检查输入规则是否符合要求：
     * 手机号不能为空
     * 短信验证码为6位
     */
    private boolean checkRegisterInput() {
        // The rules run in order and stop at the first failure, so the user sees one dialog at a
        // time. The code length is taken from the raw field text, while emptiness is judged on the
        // trimmed text.
        boolean ck = false;
        String realMobile = mobileInput.getText().toString().trim();
        String smsCode = verificationCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(realMobile)) {
            showErrorDialog("手机号码不能为空");
        } else if (TextUtils.isEmpty(smsCode)) {
            showErrorDialog("短信验证码不能为空");
        } else if (verificationCodeInput.length() != 6) {
            showErrorDialog("手机验证码不符合格式要求");
        } else {
            ck = true;
        }
        return ck;
    }

    /**
     * Shows the given message in a titled dialog from DialogUtils; the single click handler passed
     * in only cancels the dialog.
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
