/*
 * Collects an ID number, surname, name, bank card number and phone number, and submits them as
 * transaction 1025 for real-name verification. A tap on the done button is ignored when
 * CommonUtils.isFastClick reports a fast click. Otherwise the inputs are validated, and the
 * agreement checkbox must be ticked before anything is sent. On a success code the result screen
 * is opened for result and shared AppConfig fields are updated; when that screen returns, this
 * activity finishes too. The agreement label opens AgreementActivity, which picks its page from
 * the label's text.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.ButtonInputGuard;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

import java.util.HashMap;

import org.json.JSONObject;

public class AuthenticActivity extends IAPRootActivity
        implements View.OnClickListener {
    private EditText etIdNo;
    private EditText etSurname;
    private EditText etName;
    private EditText etCardNo;
    private EditText etPhoneNo;
    private TextView serviceAgreementView;

    private String idCode;
    private String surname;
    private String userName;
    private String phoneNo;
    private String cardNo;
    /**
     * Mirrors the checkbox through its listener; it starts false, matching the box being cleared
     * in initViews.
     */
    private boolean agreementChecked = false;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentic;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showRightImage();
        getTitleBar().setCenterTitleText("实名认证");
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        Button doneButton = (Button) findViewById(R.id.bt_done);
        doneButton.setOnClickListener(this);

        etIdNo = (EditText) findViewById(R.id.et_IDNo);
        etSurname = (EditText) findViewById(R.id.et_Xing);
        etName = (EditText) findViewById(R.id.et_name);
        etCardNo = (EditText) findViewById(R.id.et_cardNo);
        etPhoneNo = (EditText) findViewById(R.id.et_phoneNo);

        serviceAgreementView = (TextView) findViewById(R.id.tv_service_agreement);
        serviceAgreementView.setOnClickListener(this);
        CheckBox agreeCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
        agreeCheckBox.setChecked(false);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreementChecked = isChecked;
            }
        });

        // Registers the done button with the name, ID, card and phone fields and with two button
        // drawables.
        ButtonInputGuard.create().setButton(doneButton)
                .addInput(etName)
                .addInput(etIdNo)
                .addInput(etCardNo)
                .addInput(etPhoneNo)
                .watchInputs(this, R.drawable.unabledone, R.drawable.done);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 is used only for the result page opened after a successful submission,
        // so its return ends this screen whatever the result code.
        if (requestCode == 200) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_done:
                if (!CommonUtils.isFastClick()) {
                    // The && short-circuits, so the agreement reminder appears only after every
                    // input check has passed.
                    if (isInputValid() && isAgreementChecked()) {
                        submitAuthentication();
                    }
                }
                break;

            case R.id.tv_service_agreement:
                Intent intent = new Intent(this, AgreementActivity.class);
                // The label's own text becomes the title, and AgreementActivity chooses its page
                // by keywords in that title.
                intent.putExtra("title", serviceAgreementView.getText().toString());
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    private void submitAuthentication() {
        // The mask dialog is shown before sending, and the same instance is handed to
        // sendTransaction.
        showMaskDialog();
        // Values are trimmed before sending, so spaces around the typed text never reach the
        // request.
        idCode = etIdNo.getText().toString().trim();
        surname = etSurname.getText().toString().trim();
        userName = etName.getText().toString().trim();
        phoneNo = etPhoneNo.getText().toString().trim();
        cardNo = etCardNo.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("TransCode", "1025");
        params.put("Xing", surname);
        params.put("UserName", userName);
        params.put("IdCode", idCode);
        params.put("Mobile", phoneNo);
        params.put("AccNo", cardNo);

        AppTransUtils.sendTransaction(this, 0x0, params, new JsonHandler() {
            @Override
            public void execute(JSONObject response) throws Exception {
                // Only the exact code 000000 counts as success. Any other code goes to the error
                // dialog, and so does a missing code, which optString reads as an empty string.
                if (response.optString("RespCode").equals("000000")) {
                    //认证成功,跳转结果页面
                    Intent intent = new Intent(AuthenticActivity.this, AuthenticResultActivity.class);
                    startActivityForResult(intent, 200);

                    AppConfig.authenticated = true;
                    // RealLevel and UserName are copied into AppConfig and its user info only when
                    // the response carries them; otherwise the earlier values stay.
                    if (response.has("RealLevel")) {
                        AppConfig.realLevel = response.optString("RealLevel");
                        AppConfig.userInfo.setRealLevel(AppConfig.realLevel);
                    }
                    if (response.has("UserName")) {
                        AppConfig.userName = response.optString("UserName");
                        AppConfig.userInfo.setUserName(AppConfig.userName);
                    }
                } else {
                    CommonUtils.showErrorDialog(AuthenticActivity.this, response, null);
                }
            }
        }, new JsonHandler() {
            // The second handler passed to sendTransaction only shows the response in the same
            // error dialog.
            @Override
            public void execute(JSONObject response) throws Exception {
                CommonUtils.showErrorDialog(AuthenticActivity.this, response, null);
            }
        }, maskDialog);

    }

    private boolean isAgreementChecked() {
        if (!agreementChecked) {
            showMessageDialog("请阅读并同意服务协议");
            return false;
        } else {
            return true;
        }
    }

    private boolean isInputValid() {
        // Checks run in order and stop at the first failure, showing one message. The length tests
        // use the untrimmed field text. An ID of 17 characters is rejected while 18 or more
        // passes, and a card number of 20 characters is rejected while 19 passes.
        if (TextUtils.isEmpty(etIdNo.getText().toString().trim())) {
            showMessageDialog("证件号不能为空");
            return false;
        } else if (etIdNo.length() < 18) {
            showMessageDialog("身份证号码不符合格式要求");
            return false;
        } else if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            showMessageDialog("姓名不能为空");
            return false;
        } else if (TextUtils.isEmpty(etCardNo.getText().toString().trim())) {
            showMessageDialog("卡号不能为空");
            return false;
        } else if (etCardNo.length() > 19) {
            showMessageDialog("卡号录入不合规");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows message in a titled dialog with one button, whose click only cancels the dialog.
     */
    private void showMessageDialog(String message) {
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, message);
        ((b_2) dialog.g(1)).a(
                new String[]{"确定"});
        dialog.a(new a_2[]{
                new a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                    }
                }});
        dialog.show();
    }
}
