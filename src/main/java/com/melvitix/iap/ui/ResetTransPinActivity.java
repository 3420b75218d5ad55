/*
 * Collects a new six-digit transaction PIN twice in PEEditText widgets and submits it as
 * transaction 1013. onClick runs the PEEditTextHelper checks in a fixed order, then asks
 * AppTransUtils.requestTransCode for a timestamp. Only when that callback delivers one does
 * requestResetPin encrypt the new PIN with it and send the request. A RespCode of "000000" opens
 * Register_ResultActivity with a success message, while any other code or a failure response goes
 * to CommonUtils.showErrorDialog. The check* methods and showErrorDialog validate plain getText()
 * values with a modal dialog rather than through the helper, and onDestroy releases both widgets.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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

/**
 * 重置交易密码，输入新交易密码
 */
public class ResetTransPinActivity extends IAPRootActivity implements View.OnClickListener {

    private PEEditText newPinEdit;
    private PEEditText confirmPinEdit;
    /**
     * Written only by checkPinsMatch; the submit path reads neither field.
     */
    private String newPin;
    private String confirmPin;


    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_trans_pin;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showHeaderRoot();
        getTitleBar().setCenterTitleText("重置交易密码");
        getTitleBar().hideRightImage();
        getTitleBar().setLeftBack(this);
    }

    @Override
    @TargetApi(16)
    protected void initViews() {
        // Adds this screen to the list kept by the ActivityCollector singleton.
        ActivityCollector.getInstance().addActivity(this);
        Button doneButton = (Button) findViewById(R.id.bt_done);
        doneButton.setOnClickListener(this);
        newPinEdit = (PEEditText) findViewById(R.id.et_NewTransPin);
        confirmPinEdit = (PEEditText) findViewById(R.id.et_Newconf_TransPin);
        // Both widgets get the same 6, which matches the six-digit length the submit checks report
        // in their messages.
        PEEditTextHelper.setupEditTextMode(newPinEdit,6);
        PEEditTextHelper.setupEditTextMode(confirmPinEdit,6);
        // 控制按钮的状态
        ButtonInputGuard.create()
                .setButton(doneButton)
                .addInput(newPinEdit)
                .addInput(confirmPinEdit)
                .watchInputs(this, R.drawable.unabledone, R.drawable.done);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Checks run in this order, and the first failure shows its message and breaks, so one
            // tap reports at most one problem. A tap that CommonUtils.isFastClick() flags skips
            // the whole block.
            case R.id.bt_done://验证两次输入交易密码是否一致
                if (!CommonUtils.isFastClick()) {
                    if (PEEditTextHelper.hasNoContentType(newPinEdit)) {
                        CommonUtils.showMessage(this, "新交易密码不能为空");
                        break;
                    }
                    if (PEEditTextHelper.hasNoContentType(confirmPinEdit)) {
                        CommonUtils.showMessage(this, "确认密码不能为空");
                        break;
                    }
                    if (PEEditTextHelper.hasInvalidLength(newPinEdit)) {
                        CommonUtils.showMessage(this, "新交易密码长度必须为6位数字");
                        break;

                    }
                    // The two entries are compared through PEEditTextHelper rather than by reading
                    // their text here.
                    if (!PEEditTextHelper.hashesMatch(newPinEdit,confirmPinEdit)) {
                        CommonUtils.showMessage(this, "两次输入的新密码不一致");
                        break;
                    }
                    // The PIN is encrypted with the timestamp this callback supplies, so nothing
                    // is sent until genStimeStamp runs.
                    AppTransUtils.requestTransCode(this, new AppTransUtils.TransCodeCallback() {
                        @Override
                        public void genStimeStamp(String ts) {
                            requestResetPin(ts);
                        }
                    });
                }
                break;
            default:
                break;
    }
    }
    /**
     * Only the new PIN goes to the server, encrypted by newPinEdit.encryptText with ts; the
     * confirm field serves only the local match. The mask dialog shown first is handed to
     * sendTransaction together with the success and failure handlers.
     */
    private void requestResetPin(String ts) {
        showMaskDialog();
        Map<String, String> map = new HashMap<>();
        map.put("TransCode", "1013");
        map.put("PayPin", newPinEdit.encryptText(ts));
        AppTransUtils.sendTransaction(this, 0, map,
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject obj) throws Exception {
                        String err = obj.optString("RespMsg");
                        // Only RespCode "000000" counts as success, and any other code reaching
                        // this handler is shown as an error. The result screen is started without
                        // finishing this one.
                        if (obj.optString("RespCode").equals("000000")) {
                            Intent intent = new Intent(ResetTransPinActivity.this, Register_ResultActivity.class);
                            intent.putExtra("content", "重置交易密码成功");
                            intent.putExtra("title", "重置交易密码");
                            startActivity(intent);
                        }else {
                            CommonUtils.showErrorDialog(ResetTransPinActivity.this, obj, null);
                        }

                    }
                },
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject obj) throws Exception {
                        CommonUtils.showErrorDialog(ResetTransPinActivity.this, obj, null);
                    }
                }, maskDialog);
    }
    /**
     * Trims before testing, so input made only of spaces counts as empty and shows the modal
     * error; otherwise returns true.
     */
    private boolean checkConfirmPinNotEmpty() {
        boolean flag = true;
        String confirmPin = confirmPinEdit.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPin)) {
            showErrorDialog("确认密码不能为空");
            flag = false;
        }
        return flag;
    }
    private boolean checkNewPinValid() {
        boolean flag = true;
        String newPinText = newPinEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPinText)) {
            showErrorDialog("新交易密码不能为空");
            flag = false;
        } else if (newPinEdit.length() != 6) {
            showErrorDialog("交易密码不符合格式要求");
            flag = false;
        }
        return flag;
    }
    /**
     * Compares the raw, untrimmed texts and keeps them in the fields, so "123456" against "123456
     * " counts as a mismatch.
     */
    private boolean checkPinsMatch() {
        newPin = newPinEdit.getText().toString();
        confirmPin = confirmPinEdit.getText().toString();
        boolean flag = true;
        if (!newPin.equals(confirmPin)) {
            showErrorDialog("新密码与确认密码输入不一致");
            flag = false;
        }
        return flag;
    }

    /**
     * Passes DialogUtils' titled dialog a one-label array holding 确定 and one listener that cancels
     * the dialog on click, then shows it.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that comes before initViews has bound the widgets.
        if (newPinEdit!=null){
            newPinEdit.release();
        }
        if (confirmPinEdit!=null){
            confirmPinEdit.release();
        }
    }
}
