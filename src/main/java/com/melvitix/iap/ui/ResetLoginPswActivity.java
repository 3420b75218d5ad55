/*
 * Sets a new login password for the mobile passed in the Mobile extra. onClick checks the two
 * PEEditText fields in a fixed order. When all checks pass, it asks AppTransUtils.requestTransCode
 * for a timestamp, and the callback calls resetPassword. resetPassword encrypts the new password
 * with that timestamp and sends it with the mobile. Success opens Register_ResultActivity with a
 * title containing the login-password keyword, which that screen routes to LoginActivity.
 * onDestroy releases both fields.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityCollector;
import com.melvitix.iap.utils.ButtonInputGuard;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.PEEditTextHelper;
import com.melvitix.powerenter.PEEditText;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p/>
 * 忘记密码重置登录密码页面
 */

public class ResetLoginPswActivity extends IAPRootActivity implements View.OnClickListener {

    /**
     * Plain-text copy filled only by checkPasswordMatch.
     */
    private String newPassword;

    /**
     * Plain-text copy filled only by checkPasswordMatch.
     */
    private String confirmPassword;

    private PEEditText newPasswordInput;

    private PEEditText confirmPasswordInput;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_login_psd;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showHeaderRoot();
        getTitleBar().setCenterTitleText("忘记密码");
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        ActivityCollector.getInstance().addActivity(this);
        Button doneButton = (Button) findViewById(R.id.bt_done);
        doneButton.setOnClickListener(this);

        newPasswordInput = (PEEditText) findViewById(R.id.et_NewLoginPin);
        confirmPasswordInput = (PEEditText) findViewById(R.id.et_Newconf_LoginPin);
        PEEditTextHelper.setupEditTextMode(newPasswordInput, 16);
        PEEditTextHelper.setupEditTextMode(confirmPasswordInput, 20);
        // The done button is tied to both inputs through ButtonInputGuard, together with its two
        // drawables.
        ButtonInputGuard.create()
                .setButton(doneButton)
                .addInput(newPasswordInput)
                .addInput(confirmPasswordInput)
                .watchInputs(this, R.drawable.unabledone, R.drawable.done);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_done:
                // The checks stop at the first failure and show a short message through
                // CommonUtils.showMessage instead of a dialog. The order is: empty fields,
                // new-password length out of range, weak content, then mismatch.
                if (PEEditTextHelper.hasNoContentType(newPasswordInput)) {
                    CommonUtils.showMessage(this, "新密码不能为空");
                    break;
                } else if (PEEditTextHelper.hasNoContentType(confirmPasswordInput)) {
                    CommonUtils.showMessage(this, "确认密码不能为空");
                    break;
                }
                if (PEEditTextHelper.hasLengthOutOfRange(newPasswordInput)) {
                    CommonUtils.showMessage(this, "新密码的长度必须是6～16位");
                    break;
                }
                // Content types 1, 2 and 4 reported by the field are rejected with the
                // weak-password message; other values pass.
                if (newPasswordInput.getContentType() == 1 || newPasswordInput.getContentType() == 2
                        || newPasswordInput.getContentType() == 4) {
                    CommonUtils.showMessage(this, "新密码强度过低");
                    break;
                }
                // Equality is tested by PEEditTextHelper.hashesMatch on the two fields, not by
                // reading their text.
                if (!PEEditTextHelper.hashesMatch(newPasswordInput, confirmPasswordInput)) {
                    CommonUtils.showMessage(this, "两次输入的新密码不一致");
                    break;
                }
                // The reset is sent only from this callback, once a timestamp is available for
                // encryption.
                AppTransUtils.requestTransCode(this, new AppTransUtils.TransCodeCallback() {
                    @Override
                    public void genStimeStamp(String sTimestamp) {
                        resetPassword(sTimestamp);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void resetPassword(String sTimestamp) {
        showMaskDialog();
        // A missing Mobile extra yields null, which is put into the map as is.
        String mobile = getIntent().getStringExtra("Mobile");
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("TransCode", "1011");
        dataMap.put("Mobile", mobile);
        // The password is sent as encryptText output keyed by the timestamp, so it must be the
        // timestamp delivered by the same requestTransCode call.
        dataMap.put("LoginPin", newPasswordInput.encryptText(sTimestamp));
        AppTransUtils.sendTransaction(
                ResetLoginPswActivity.this, 0, dataMap,
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject jobject) throws Exception {
                        if (jobject.optString("RespCode").equals("000000")) {
                            Intent regIntent = new Intent(ResetLoginPswActivity.this, Register_ResultActivity.class);
                            regIntent.putExtra("content", "登录密码重置成功");
                            regIntent.putExtra("title", "重置登录密码");
                            startActivity(regIntent);
                        } else {
                            CommonUtils.showErrorDialog(ResetLoginPswActivity.this, jobject, null);
                        }
                    }
                },
                new JsonHandler() {

                    @Override
                    public void execute(JSONObject jobject) throws Exception {
                        CommonUtils.showErrorDialog(ResetLoginPswActivity.this, jobject, null);
                    }
                }, maskDialog);
    }

    /**
     * Returns false and shows a dialog when the confirmation text is empty after trim.
     */
    private boolean checkConfirmInput() {
        boolean ck = true;
        if (TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim())) {
            ck = false;
            showErrorDialog("确认密码不能为空");
        }
        return ck;
    }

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

    /**
     * Validates the text in three steps: non-empty, raw length 6 to 18, then the regex. The regex
     * needs 6 to 16 letters or digits, not all digits and not all letters. For example, "abc123"
     * passes, while "123456" and "abcdef" fail the regex. A 17-character mix passes the length
     * test but still fails the regex.
     */
    private boolean checkNewPassword() {
        boolean ck = false;
        if (TextUtils.isEmpty(newPasswordInput.getText().toString().trim())) {
            showErrorDialog("新登录密码不能为空");
        } else if ((newPasswordInput.length() < 6) || (newPasswordInput.length() > 18)) {
            showErrorDialog("登录密码不符合格式要求");
        } else {
            String pswRegex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
            String psw = newPasswordInput.getText().toString();
            if (!psw.matches(pswRegex)) {
                showErrorDialog("登录密码应为数字与字母组合");
            } else {
                ck = true;
            }
        }
        return ck;
    }

    /**
     * Stores both plain texts in the fields, then compares them exactly without trimming, so a
     * trailing space makes them differ.
     */
    private boolean checkPasswordMatch() {
        boolean ck = false;
        newPassword = newPasswordInput.getText().toString();
        confirmPassword = confirmPasswordInput.getText().toString();
        if (!newPassword.equals(confirmPassword)) {
            showErrorDialog("新密码与确认密码输入不一致");
        } else {
            ck = true;
        }
        return ck;
    }

    @Override
    protected void onDestroy() {
        // Both fields are released after the superclass teardown; the null checks cover fields
        // that were never assigned.
        super.onDestroy();
        if (newPasswordInput != null) {
            newPasswordInput.release();
        }
        if (confirmPasswordInput != null) {
            confirmPasswordInput.release();
        }
    }

}
