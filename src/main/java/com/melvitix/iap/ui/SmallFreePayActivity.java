/*
 * A screen with one switch that turns small password-free payment on or off. The switch starts
 * from AppConfig.freePayFlag, where "1" means on. Turning it on opens a password dialog. The
 * password is encrypted with a timestamp from requestTransCode, and setFreePayFlag then sends
 * FreePayFlag "1". Turning it off sends FreePayFlag "0" through closeFreePay. Successful replies
 * write the returned flag into AppConfig.freePayFlag, and failed ones set the switch back, which
 * the listener's early return stops from sending again.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.Callback;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.PasswordDialog;
import com.melvitix.iap.utils.PrefsUtils;
import com.melvitix.iap.utils.SettingListener;
import com.melvitix.powerenter.PEEditText;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;
import com.orhanobut.logger.Logger;
import com.suke.widget.SwitchButton;

import java.util.HashMap;

import org.json.JSONObject;

public class SmallFreePayActivity extends IAPRootActivity implements View.OnClickListener {
    private SwitchButton smallPay;
    private TextView withoutCode;
    /**
     * A new dialog is built each time the switch is turned on; the field holds the latest one.
     */
    private PasswordDialog dialogPassword;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_free_pay;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showCenterTitle();
        getTitleBar().setCenterTitleText("小额免密");
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);


    }

    @Override
    protected void initViews() {
        smallPay = (SwitchButton) findViewById(R.id.smallpay);
        withoutCode = (TextView) findViewById(R.id.without_code);

        //根据免密标志设置开关状态
        if(null!=AppConfig.freePayFlag && AppConfig.freePayFlag.equals("1")){
            smallPay.setChecked(true);
        } else {
            smallPay.setChecked(false);
        }


        withoutCode.setOnClickListener(this);
        smallPay.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // A change that only matches the stored flag sends no request.
                    if (isChecked == "1".equals(AppConfig.freePayFlag)) {
                        return;
                    }

                    // Failure handlers below set the switch back to the state that matches the
                    // stored flag, so the early return above keeps those resets from opening the
                    // dialog or sending a request again.
                    if (isChecked) {
                        //调用输入支付密码界面
                        dialogPassword = new PasswordDialog(SmallFreePayActivity.this, null, "交易密码", "请输入交易密码");
                            dialogPassword.setPasswordListener(new SettingListener() { //获得支付密码栏
                                @Override
                                public void onSetting(final PEEditText editText) {
                                    // The password is encrypted only after requestTransCode
                                    // returns a timestamp, so setFreePayFlag always runs inside
                                    // that callback.
                                    AppTransUtils.requestTransCode(SmallFreePayActivity.this, new AppTransUtils.TransCodeCallback() {
                                        @Override
                                        public void genStimeStamp(String stimeStamp) {
                                            String encryptedText = editText.encryptText(stimeStamp);
                                            setFreePayFlag(encryptedText);
                                        }
                                    });
                                }
                            });

                        // On close, the switch is reset from AppConfig.freePayFlag as it stands at
                        // that moment. If enabling has not succeeded by then, the flag is not "1"
                        // and the switch goes back off.
                        dialogPassword.setCloseListener(new Callback() {
                                @Override
                                public void onComplete() {
                                    Logger.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx  "+ PrefsUtils.getStringOrDefault(SmallFreePayActivity.this, "free_pay_flag",""),new Object[0]);
                                    if(null!=AppConfig.freePayFlag && AppConfig.freePayFlag.equals("1")){
                                        smallPay.setChecked(true);
                                    } else {
                                        smallPay.setChecked(false);
                                    }

                                }
                            });

                        dialogPassword.show();

                    } else {
                        closeFreePay();

                    }
            }
        });
    }

    /**
     * payPin is the text already encrypted with the timestamp, not the plain password.
     */
    private void setFreePayFlag(String payPin) {


        HashMap<String, String> keys = new HashMap<String, String>();
        keys.put("TransCode", "1015");
        keys.put("FreePayFlag", "1");
        keys.put("PayPin",payPin);


        AppTransUtils.sendTransaction(SmallFreePayActivity.this, 0, keys, new JsonHandler() {
            @Override
            public void execute(JSONObject json) throws Exception {
                String respMsg = json.optString("RespMsg");
                if (json.optString("RespCode").equals("000000")) {
                    // On success the stored flag is taken from the reply's FreePayFlag, not
                    // assumed to be "1", and payPinSet is marked true.
                    AppConfig.payPinSet =true;
                    AppConfig.freePayFlag =json.optString("FreePayFlag");
                } else {
                    CommonUtils.showErrorDialog(SmallFreePayActivity.this, json, null);
                    // A rejected reply turns the switch back off. The error handler below only
                    // shows the dialog and leaves the switch on.
                    smallPay.setChecked(false);
                }
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject json) throws Exception {
                CommonUtils.showErrorDialog(SmallFreePayActivity.this, json, null);

            }
        }, maskDialog);

    }

    //小额免密关闭交易
    private void closeFreePay(){
        // Unlike setFreePayFlag, this path shows the mask itself before handing maskDialog to
        // sendTransaction.
        showMaskDialog();
        HashMap<String, String> keys = new HashMap<String, String>();
        keys.put("TransCode", "1015");
        keys.put("FreePayFlag", "0");



        AppTransUtils.sendTransaction(SmallFreePayActivity.this, 0, keys, new JsonHandler() {
            @Override
            public void execute(JSONObject json) throws Exception {
                String respMsg = json.optString("RespMsg");
                if (json.optString("RespCode").equals("000000")) {
                    // On failure the error dialog is shown and the switch is turned back on.
                    AppConfig.freePayFlag =json.optString("FreePayFlag");
                } else {
                    CommonUtils.showErrorDialog(SmallFreePayActivity.this, json, null);
                    smallPay.setChecked(true);
                }
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject json) throws Exception {
                CommonUtils.showErrorDialog(SmallFreePayActivity.this, json, null);
                // After an error reply the switch is turned back on, which matches the
                // still-stored flag, so no second request follows.
                smallPay.setChecked(true);

            }
        }, maskDialog);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from request 10012 without data turns the switch off.
        if (requestCode == 10012 && data == null) {
            smallPay.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.without_code:
                // Opens AgreementActivity with the same "小额免密" title through the stack manager's
                // animated start.
                Intent intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("title","小额免密");
                ActivityStackManager.startActivityWithAnim(this, intent);
                break;
        }
    }


    /**
     * Shows msg with a single "确定" button that only dismisses the dialog.
     */
    private void showMessageDialog(String msg) {

        //创建对话框
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, msg);
        ((b_2) dialog.g(1)).a(new String[]{"确定"});
        dialog.a(new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.cancel();

            }

        }});

        dialog.show();

    }


}
