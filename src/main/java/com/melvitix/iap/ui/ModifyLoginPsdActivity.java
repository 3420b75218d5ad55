/*
 * Lets the user change the login password using three PEEditText fields: old, new and
 * confirmation. initViews binds the fields and passes 16 to PEEditTextHelper.setupEditTextMode for
 * each one. It also hands the done button and the three fields to ButtonInputGuard, along with a
 * disabled and an enabled drawable. onClick runs a fixed chain of checks and stops at the first
 * failure with a message. When every check passes, it asks AppTransUtils for a timestamp, and
 * submitChangePin encrypts both passwords with it and sends the transaction. On success the login
 * session is cleared and a result screen opens.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityCollector;
import com.melvitix.iap.utils.AppConfig;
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

public class ModifyLoginPsdActivity extends IAPRootActivity implements
        View.OnClickListener {

    private Button doneButton;

    private PEEditText oldPinEdit;
    private PEEditText newPinEdit;
    private PEEditText confirmPinEdit;
    private String confirmPassword;
    private String newPassword;
    private String oldPinText;


    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_login_psw;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showHeaderRoot();
        getTitleBar().setCenterTitleText("修改登录密码");
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        ActivityCollector.getInstance().addActivity(this);
        doneButton = (Button) findViewById(R.id.bt_done);
        doneButton.setOnClickListener(this);
        oldPinEdit = (PEEditText) findViewById(R.id.et_OldLoginPin);
        newPinEdit = (PEEditText) findViewById(R.id.et_NewLoginPin);
        confirmPinEdit = (PEEditText) findViewById(R.id.et_Newconf_LoginPin);

        // 16 is the upper bound of the 6–16 length rule that onClick checks for the old and new
        // fields.
        PEEditTextHelper.setupEditTextMode(oldPinEdit, 16);
        PEEditTextHelper.setupEditTextMode(newPinEdit, 16);
        PEEditTextHelper.setupEditTextMode(confirmPinEdit, 16);

        // The done button's drawable is tied to the state of all three fields, so the guard must
        // be built after every field is bound.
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
                // The fast-click guard drops quick repeated taps, so one tap starts at most one
                // timestamp request and one transaction.
                if (!CommonUtils.isFastClick()) {
                    // Checks run in a fixed order: empty fields, then lengths, then old against
                    // new, then strength, then the confirmation. Each break leaves the switch, so
                    // only the first failing message shows. For example, old "abc123" and new
                    // "abc123" pass both length checks and stop at the sameness check.
                    if (PEEditTextHelper.hasNoContentType(oldPinEdit)) {
                        CommonUtils.showMessage(this, "原登录密码不能为空");
                        break;
                    }
                    if (PEEditTextHelper.hasNoContentType(newPinEdit)) {
                        CommonUtils.showMessage(this, "新登录密码不能为空");
                        break;
                    }
                    if (PEEditTextHelper.hasNoContentType(confirmPinEdit)) {
                        CommonUtils.showMessage(this, "确认密码不能为空");
                        break;
                    }
                    if (PEEditTextHelper.hasLengthOutOfRange(oldPinEdit)) {
                        CommonUtils.showMessage(this, "原登录密码的长度必须是6～16位");
                        break;
                    }
                    if (PEEditTextHelper.hasLengthOutOfRange(newPinEdit)) {
                        CommonUtils.showMessage(this, "新登录密码的长度必须是6～16位");
                        break;
                    }
                    // The comparison uses PEEditTextHelper.hashesMatch on the two fields; this
                    // method never reads the plain texts.
                    if (PEEditTextHelper.hashesMatch(oldPinEdit, newPinEdit)) {
                        CommonUtils.showMessage(this, "新旧密码不能相同");
                        break;
                    }
                    // content types 1, 2 and 4 are rejected as too weak
                    if (newPinEdit.getContentType() == 1
                            || newPinEdit.getContentType() == 2
                            || newPinEdit.getContentType() == 4) {
                        CommonUtils.showMessage(this, "新登录密码强度过低");
                        break;
                    }
                    // The confirmation is checked last, so a weak new password is reported before
                    // a mismatch. The confirmation has no length check of its own, because it must
                    // match the new password anyway.
                    if (!PEEditTextHelper.hashesMatch(newPinEdit, confirmPinEdit)) {
                        CommonUtils.showMessage(this, "两次输入的新密码不一致");
                        break;
                    }

                    // Submission happens inside the callback because encrypting the fields needs
                    // the timestamp that requestTransCode returns.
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
        // The mask dialog shown here is passed to sendTransaction as its last argument.
        showMaskDialog();

        Map<String, String> tran = new HashMap<>();
        tran.put("TransCode", "1003");
        // Both fields encrypt their contents with the same timestamp. Only the old and new values
        // are sent; the confirmation never leaves the screen.
        tran.put("OldLoginPin", oldPinEdit.encryptText(stimestamp));
        tran.put("NewLoginPin", newPinEdit.encryptText(stimestamp));

        // The first handler receives the response and branches on RespCode. The second handler
        // shows an error dialog for the failure path.
        AppTransUtils.sendTransaction(ModifyLoginPsdActivity.this, 0, tran,
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject rsp) throws Exception {
                        // Only a RespCode of "000000" counts as success; any other code, including
                        // an empty one, shows the error dialog built from the response.
                        if (rsp.optString("RespCode").equals("000000")) {
                            // Success clears the in-memory token and login flag first. It then
                            // broadcasts a logout action named after the package, so local
                            // listeners learn that the session has ended.
                            AppConfig.token = null;
                            AppConfig.isLogin = false;
                            Intent logout = new Intent(getPackageName() + ":android.intent.action.logout");
                            LocalBroadcastManager.getInstance(ModifyLoginPsdActivity.this).sendBroadcast(logout);
                            SharedPreferences settings = getSharedPreferences("data", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // clear() removes every key in the "data" preferences, not only
                            // session keys. commit() writes them synchronously before the result
                            // screen starts.
                            editor.clear();
                            editor.commit();
                            // Register_ResultActivity receives the title and content as extras.
                            Intent intent = new Intent(ModifyLoginPsdActivity.this, Register_ResultActivity.class);
                            intent.putExtra("content", "登录密码修改成功");
                            intent.putExtra("title", "登录密码修改");
                            startActivity(intent);
                        } else {
                            CommonUtils.showErrorDialog(ModifyLoginPsdActivity.this, rsp, null);
                        }
                    }
                }, new JsonHandler() {
                    @Override
                    public void execute(JSONObject rsp) throws Exception {
                        CommonUtils.showErrorDialog(ModifyLoginPsdActivity.this, rsp, null);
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
            showErrorDialog("新登录密码不能为空");
            return false;
        } else if (newPinEdit.length() < 6 || newPinEdit.length() > 18) {
            showErrorDialog("登录密码不符合格式要求");
            return false;
        }
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
        if (!newPinEdit.getText().toString().matches(regex)) {
            showErrorDialog("登录密码应为数字与字母组合");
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
        // The null checks cover destruction that happens before initViews has bound the fields.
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
