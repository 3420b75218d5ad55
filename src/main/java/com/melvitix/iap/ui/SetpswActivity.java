/*
 * Sets a new login password during registration. The password is entered twice in PEEditText
 * fields and checked through PEEditTextHelper. The account is then submitted as transaction 1001.
 * onClick runs the checks in a fixed order, and the first failure shows a message. When every
 * check passes, onClick asks AppTransUtils.requestTransCode for a token. Only its callback calls
 * submitRegistration, because the password is encrypted with that token. Mobile and InviteCode
 * come from the launching intent, and success opens Register_ResultActivity.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityCollector;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.ButtonInputGuard;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.PEEditTextHelper;
import com.melvitix.powerenter.PEEditText;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置密码
 */
public class SetpswActivity extends IAPRootActivity implements View.OnClickListener {
    private ImageView exitImage;
    private Button doneButton;
    private PEEditText loginPinInput;
    private PEEditText confirmPinInput;
    private String pin;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setpsw;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        ActivityCollector.getInstance().addActivity(this);
        exitImage = (ImageView) findViewById(R.id.iv_exit);
        exitImage.setOnClickListener(this);
        doneButton = (Button) findViewById(R.id.bt_done);//完成按钮
        doneButton.setOnClickListener(this);
        loginPinInput = (PEEditText) findViewById(R.id.et_LoginPin);//登陆密码
        confirmPinInput = (PEEditText) findViewById(R.id.et_conf_LoginPin);//确认登陆密码
        // Both fields get mode 16, the same upper bound that appears in the length message.
        PEEditTextHelper.setupEditTextMode(loginPinInput, 16);
        PEEditTextHelper.setupEditTextMode(confirmPinInput, 16);

        ButtonInputGuard.create()
                .setButton(doneButton)
                .addInput(loginPinInput)
                .addInput(confirmPinInput)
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
            case R.id.bt_done:
                // Exactly one message appears per tap; with both fields empty, only "新密码不能为空" is
                // shown.
                if (!CommonUtils.isFastClick()) {
                    if (PEEditTextHelper.hasNoContentType(loginPinInput)) {
                        CommonUtils.showMessage(this, "新密码不能为空");
                    } else if (PEEditTextHelper.hasNoContentType(confirmPinInput)) {
                        CommonUtils.showMessage(this, "确认密码不能为空");
                    } else if (PEEditTextHelper.hasLengthOutOfRange(loginPinInput)) {
                        CommonUtils.showMessage(this, "新密码的长度必须是6～16位");
                    } else if (loginPinInput.getContentType() == 1 || loginPinInput.getContentType() == 2 || loginPinInput.getContentType() == 4) {
                        CommonUtils.showMessage(this, "新密码强度过低");
                    } else if (!PEEditTextHelper.hashesMatch(loginPinInput, confirmPinInput)) {
                        CommonUtils.showMessage(this, "两次输入的新密码不一致");
                    } else {
                        // Submission waits for the token, since encryptText in submitRegistration
                        // needs it.
                        AppTransUtils.requestTransCode(SetpswActivity.this, new AppTransUtils.TransCodeCallback() {
                            @Override
                            public void genStimeStamp(String token) {
                                submitRegistration(token);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断两次输入的密码是否一致
     */
    private boolean checkPinsMatch() {
        // Compares the plain getText strings and shows a dialog on mismatch; onClick uses the hash
        // comparison instead.
        boolean isPinMatch = true;
        String loginPin = loginPinInput.getText().toString();
        String confirmPin = confirmPinInput.getText().toString();
        if (!loginPin.equals(confirmPin)) {
            showMessageDialog("新密码与确认密码输入不一致");
            isPinMatch = false;
        }
        return isPinMatch;
    }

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

    /**
     * 检查新密码是否有值，并且是否符合格式
     */
    private boolean checkLoginPin() {
        // Checks run in order: empty after trimming, then length 6 to 18, then the pattern. The
        // pattern needs 6 to 16 letters or digits and rejects all-digit and all-letter entries, so
        // "abc123" passes, "123456" fails, and a 17-character entry passes the length check but
        // fails the pattern.
        boolean isLoginPinValid = false;
        if (TextUtils.isEmpty(loginPinInput.getText().toString().trim())) {
            showMessageDialog("登陆密码不能为空");
        } else if (loginPinInput.length() < 6 || loginPinInput.length() > 18) {
            showMessageDialog("登录密码不符合格式要求");
        } else if (!loginPinInput.getText().toString().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
            showMessageDialog("登陆密码应为数字与字母组合");
        } else {
            isLoginPinValid = true;
        }
        return isLoginPinValid;
    }

    /**
     * 检查确认密码是否有值
     */
    private boolean checkConfirmPin() {
        // Only emptiness after trimming is checked; matching is left to other code.
        boolean isConfirmPinValid = false;
        if (TextUtils.isEmpty(confirmPinInput.getText().toString().trim())) {
            showMessageDialog("确认密码不能为空");
        } else {
            isConfirmPinValid = true;
        }
        return isConfirmPinValid;
    }

    /**
     * 提交注册信息
     */
    private void submitRegistration(String token) {

        showMaskDialog();
        Intent intent = this.getIntent();
        // InviteCode may be missing from the intent and come back null.
        String mobile = intent.getStringExtra("Mobile");
        String inviteCode = intent.getStringExtra("InviteCode");

        HashMap<String, String> data = new HashMap<String, String>();

        data.put("TransCode", "1001");
        data.put("Mobile", mobile);
        data.put("InviteCode", inviteCode);
        // A null invite code is replaced with "", so the request always carries the key with a
        // string value.
        if (inviteCode == null) {
            data.put("InviteCode", "");
        }
        // The password leaves only in encrypted form, tied to the token from requestTransCode.
        data.put("LoginPin", loginPinInput.encryptText(token));
        AppTransUtils.sendTransaction(SetpswActivity.this, 0, data, new JsonHandler() {

            @Override
            public void execute(JSONObject transactionResult) throws Exception {
                String responseMessage = transactionResult.optString("RespMsg");

                // On success both the title and the content extras are "注册成功"; other codes and the
                // error handler pass the result to showErrorDialog.
                if (transactionResult.optString("RespCode").equals("000000")) {
                    Intent intent = new Intent(SetpswActivity.this, Register_ResultActivity.class);
                    intent.putExtra("content", "注册成功");
                    intent.putExtra("title", "注册成功");
                    startActivity(intent);
                } else
                    CommonUtils.showErrorDialog(SetpswActivity.this, transactionResult, null);

            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject transactionResult) throws Exception {
                CommonUtils.showErrorDialog(SetpswActivity.this, transactionResult, null);
            }
        }, maskDialog);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 both close this screen; any other code leaves it open.
        if (requestCode == 0) {
            finish();
        }
        if (requestCode == 1){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
