/*
 * Lets the user change the six-digit transaction password, following the same flow as the
 * login-password screen. initViews passes 6 to PEEditTextHelper.setupEditTextMode for each of the
 * three fields and wires ButtonInputGuard to the done button. onClick stops at the first failed
 * check. Otherwise it fetches a timestamp and submitChangePin sends both encrypted passwords.
 * Unlike the login screen, this one has no strength check, and a successful change only opens the
 * result screen while leaving the session in place.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityCollector;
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
import java.util.Map;

import org.json.JSONObject;

public class ModifyTransPsdActivity extends IAPRootActivity implements
        View.OnClickListener{

    private Button doneButton;

    private PEEditText oldPinEdit;
    private PEEditText newPinEdit;
    private PEEditText confirmPinEdit;
    private String confirmPassword;
    private String newPassword;
    private String oldPinText;
    private SharedPreferences prefs;


    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_trans_psd;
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
        doneButton = (Button) findViewById(R.id.bt_done);
        doneButton.setOnClickListener(this);
        oldPinEdit = (PEEditText) findViewById(R.id.et_OldTransPin);
        newPinEdit = (PEEditText) findViewById(R.id.et_NewTransPin);
        confirmPinEdit = (PEEditText) findViewById(R.id.et_Newconf_TransPin);

        // The 6 matches the rule, checked in onClick, that each password must be exactly six
        // digits.
        PEEditTextHelper.setupEditTextMode(oldPinEdit, 6);
        PEEditTextHelper.setupEditTextMode(newPinEdit, 6);
        PEEditTextHelper.setupEditTextMode(confirmPinEdit, 6);

        // The guard needs all three fields bound, so it is built last.
        ButtonInputGuard.create().setButton(doneButton)
                .addInput(oldPinEdit)
                .addInput(newPinEdit)
                .addInput(confirmPinEdit)
                .watchInputs(this, R.drawable.unabledone, R.drawable.done);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_done:
                // The fast-click guard lets one tap start at most one request.
                if (!CommonUtils.isFastClick()) {
                    // Checks run from the empty fields, to length, to old against new, to the
                    // confirmation. The first failure shows its message and breaks out of the
                    // switch.
                    if (PEEditTextHelper.hasNoContentType(oldPinEdit)) {
                        CommonUtils.showMessage(this, "原交易密码不能为空");
                        break;
                    }
                    if (PEEditTextHelper.hasNoContentType(newPinEdit)) {
                        CommonUtils.showMessage(this, "新交易密码不能为空");
                        break;
                    }
                    if (PEEditTextHelper.hasNoContentType(confirmPinEdit)) {
                        CommonUtils.showMessage(this, "确认密码不能为空");
                        break;
                    }
                    // Length is checked with hasInvalidLength, not with the range helper the login
                    // screen uses. The confirmation only has to match the new password.
                    if (PEEditTextHelper.hasInvalidLength(oldPinEdit)) {
                        CommonUtils.showMessage(this, "原交易密码长度必须为6位数字");
                        break;
                    }
                    if (PEEditTextHelper.hasInvalidLength(newPinEdit)) {
                        CommonUtils.showMessage(this, "新交易密码长度必须为6位数字");
                        break;
                    }
                    if (PEEditTextHelper.hashesMatch(oldPinEdit, newPinEdit)) {
                        CommonUtils.showMessage(this, "新旧密码不能相同");
                        break;
                    }
                    // No strength check comes before this one, so any six-character password that
                    // passes the earlier checks reaches submission.
                    if (!PEEditTextHelper.hashesMatch(newPinEdit, confirmPinEdit)) {
                        CommonUtils.showMessage(this, "两次输入的新密码不一致");
                        break;
                    }

                    // submitChangePin runs in the callback because encryption needs the returned
                    // timestamp.
                    AppTransUtils.requestTransCode(this, new AppTransUtils.TransCodeCallback() {
                        @Override
                        public void genStimeStamp(String stimestamp) {
                            submitChangePin(stimestamp);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void submitChangePin(String stimestamp) {
        showMaskDialog();

        Map<String, String> tran = new HashMap<>();
        tran.put("TransCode", "1004");
        // The payload keys here are OldPayPin and NewPayPin, with a different TransCode than the
        // login screen.
        tran.put("OldPayPin", oldPinEdit.encryptText(stimestamp));
        tran.put("NewPayPin", newPinEdit.encryptText(stimestamp));

        AppTransUtils.sendTransaction(ModifyTransPsdActivity.this, 0, tran,
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject rsp) throws Exception {
                        // On "000000" this screen only opens the result screen; the token, login
                        // flag and preferences are left as they are.
                        if (rsp.optString("RespCode").equals("000000")) {
                            Intent intent = new Intent(ModifyTransPsdActivity.this, Register_ResultActivity.class);
                            intent.putExtra("content", "交易密码修改成功");
                            intent.putExtra("title", "交易密码修改");
                            startActivity(intent);
                        } else {
                            // Any other RespCode shows an error dialog built from the response.
                            CommonUtils.showErrorDialog(ModifyTransPsdActivity.this, rsp, null);
                        }
                    }
                }, new JsonHandler() {
                    @Override
                    public void execute(JSONObject rsp) throws Exception {
                        CommonUtils.showErrorDialog(ModifyTransPsdActivity.this, rsp, null);
                    }
                }, maskDialog);
    }

    private boolean checkConfirmNotEmpty() {
        if (TextUtils.isEmpty(confirmPinEdit.getText().toString().trim())) {
            showErrorDialog("确认密码不能为空");
            return false;
        }
        return true;
    }

    private void showErrorDialog(String content) {
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, content);
        ((b_2) dialog.g(1)).a(new String[]{"确定"});
        dialog.a(new a_2() {
            @Override
            public void onBtnClick() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private boolean checkNewPinFormat() {
        if (TextUtils.isEmpty(newPinEdit.getText().toString().trim())) {
            showErrorDialog("新交易密码不能为空");
            return false;
        } else if (newPinEdit.length() != 6) {
            showErrorDialog("交易密码不符合格式要求");
            return false;
        }
        return true;
    }

    private boolean checkNewPinMatches() {
        newPassword = newPinEdit.getText().toString();
        confirmPassword = confirmPinEdit.getText().toString();
        if (!newPassword.equals(confirmPassword)) {
            showErrorDialog("新密码与确认密码输入不一致");
            return false;
        }
        return true;
    }

    private boolean checkNewNotSameAsOld() {
        newPassword = newPinEdit.getText().toString();
        oldPinText = oldPinEdit.getText().toString();
        if (newPassword.equals(oldPinText)) {
            showErrorDialog("新密码不应与旧密码相同");
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover destruction before initViews has bound the fields.
        if (oldPinEdit != null) {
            oldPinEdit.release();
        }
        if (newPinEdit != null) {
            newPinEdit.release();
        }
        if (confirmPinEdit != null) {
            confirmPinEdit.release();
        }
    }

}
