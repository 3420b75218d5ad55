/*
 * Sets the first transaction PIN. Two six-digit PEEditText entries are validated in onClick, then
 * the PIN is encrypted with a timestamp from AppTransUtils.requestTransCode and sent as
 * transaction 1008. On RespCode "000000" the returned PayPinFlag is saved to the "data"
 * preferences and to AppConfig.payPinFlag, and Register_ResultActivity is started. Other codes and
 * failure responses show CommonUtils.showErrorDialog. onActivityResult finishes this screen for
 * request codes 0 and 1, and onDestroy releases both widgets.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cn.tzsmk.R;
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

import org.json.JSONObject;

public class SetPinActivity extends IAPRootActivity implements View.OnClickListener {
    private Button doneButton;
    private PEEditText pinEdit;
    private PEEditText confirmPinEdit;
    private String pinText;
    private String confirmPinText;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pin;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showHeaderRoot();
        getTitleBar().setCenterTitleText("设置交易密码");
        getTitleBar().hideRightImage();
        getTitleBar().setLeftBack(this);
    }

    @Override
    @TargetApi(16)
    protected void initViews() {
         doneButton = (Button) findViewById(R.id.bt_done);
        doneButton.setOnClickListener(this);

        pinEdit = (PEEditText) findViewById(R.id.et_TransPin);
        confirmPinEdit = (PEEditText) findViewById(R.id.et_conf_TransPin);
        // Unlike setupEditTextMode, this helper also receives the activity as a context; both
        // fields get the same 6.
        PEEditTextHelper.configureEditText(pinEdit,6,this);
        PEEditTextHelper.configureEditText(confirmPinEdit,6,this);
        ButtonInputGuard.create()
                .setButton(doneButton)
                .addInput(pinEdit)
                .addInput(confirmPinEdit)
                .watchInputs(this, R.drawable.unabledone, R.drawable.done);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first failure shows its message and breaks, checked in this order: empty PIN,
            // empty confirmation, wrong length, then mismatch. Taps that isFastClick() flags skip
            // all of it.
            case R.id.bt_done://验证两次输入交易密码是否一致
                if (!CommonUtils.isFastClick()) {
                    if (PEEditTextHelper.hasNoContentType(pinEdit)) {
                        CommonUtils.showMessage(this, "新交易密码不能为空");
                        break;
                    }
                    if (PEEditTextHelper.hasNoContentType(confirmPinEdit)) {
                        CommonUtils.showMessage(this, "确认密码不能为空");
                        break;
                    }
                    if (PEEditTextHelper.hasInvalidLength(pinEdit)) {
                        CommonUtils.showMessage(this, "新交易密码长度必须为6位数字");
                        break;

                    }
                   if (!PEEditTextHelper.hashesMatch(pinEdit, confirmPinEdit)) {
                        CommonUtils.showMessage(this, "两次输入的新密码不一致");
                        break;
                    }
                    // requestSetPin runs only from this callback, because the PIN is encrypted
                    // with the timestamp it delivers.
                    AppTransUtils.requestTransCode(this, new AppTransUtils.TransCodeCallback() {
                        @Override
                        public void genStimeStamp(String ts) {
                            requestSetPin(ts);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }




    /**
     * Compares the untrimmed texts directly, so any difference, trailing spaces included, shows
     * the modal dialog.
     */
    private boolean checkPinsMatch() {
        boolean flag = true;
        if (!pinEdit.getText().toString().equals(confirmPinEdit.getText().toString())) {
            showErrorDialog("交易密码与确认密码输入不一致");
            flag = false;
        }
        return flag;
    }

    /**
     * One-button dialog whose 确定 listener cancels it.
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

    /**
     * Emptiness is judged on the trimmed text but length on the widget, so 7 digits shows the
     * format message and only exactly 6 passes.
     */
    private boolean checkPinValid() {
        boolean flag = true;
        String pin = pinEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pin)) {
            showErrorDialog("交易密码不能为空");
            flag = false;
        } else if (pinEdit.length() != 6) {
            showErrorDialog("交易密码不符合格式要求");
            flag = false;
        }
        return flag;
    }

    /**
     * Input made only of spaces counts as empty.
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


    /**
     * Only pinEdit's value is sent, encrypted with ts; the confirmation served only the local
     * match. The mask dialog is passed on to sendTransaction.
     */
    private void requestSetPin(String ts) {
        showMaskDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("TransCode", "1008");
        map.put("PayPin", pinEdit.encryptText(ts));
        AppTransUtils.sendTransaction(this, 0, map,
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject obj) throws Exception {
                        // Success is only RespCode "000000"; any other code that reaches this
                        // handler goes to the error dialog.
                        if (obj.optString("RespCode").equals("000000")) {
                            String payPinFlag = obj.optString("PayPinFlag");
                            // Stored under PayPinFlag in the private "data" file using commit(),
                            // which writes synchronously.
                            SharedPreferences sp = SetPinActivity.this.getSharedPreferences("data", MODE_PRIVATE);
                            //保存交易密码属性
                            sp.edit().putString("PayPinFlag", payPinFlag).commit();
                             // This screen is not finished here; the result activity is started on
                             // top of it.
                             Intent intent = new Intent(SetPinActivity.this, Register_ResultActivity.class);
                             intent.putExtra("content", "设置成功");
                             intent.putExtra("title", "设置成功");
                             startActivity(intent);
                            // Set after startActivity from the same response field saved above, so
                            // the preference and the static flag hold the same value.
                            AppConfig.payPinFlag = obj.optString("PayPinFlag");
                        }else {
                            CommonUtils.showErrorDialog(SetPinActivity.this, obj, null);
                        }

                    }
                },
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject obj) throws Exception {
                        CommonUtils.showErrorDialog(SetPinActivity.this, obj, null);
                    }
                }, maskDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not the result code; any other request code leaves the
        // screen open.
        if (requestCode == 0) {
            finish();
        }
        if (requestCode == 1) {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that comes before initViews has bound the widgets.
        if (pinEdit!=null){
            pinEdit.release();
        }
        if (confirmPinEdit!=null){
            confirmPinEdit.release();
        }
    }
}
