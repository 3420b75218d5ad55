/*
 * Signs a user in by phone number and password and records the session for the rest of the app. A
 * tap on login passes a fast-click check and validateInput, then AppTransUtils.requestTransCode
 * supplies a value that performLogin uses to encrypt the password into a transaction with
 * TransCode 1006. On RespCode 000000 the response is written to the default preferences, to the
 * "data" preferences that InviteActivity reads and to static AppConfig fields; a local login
 * broadcast is sent and HomeActivity is started. Any other code shows the server error and blanks
 * the stored LoginToken. Exit and back both route to HomeActivity.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.LeftUserBean;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.ButtonInputGuard;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.PEEditTextHelper;
import com.melvitix.iap.utils.PrefsUtils;
import com.melvitix.iap.utils.RsaCrypto;
import com.melvitix.powerenter.PEEditText;
import com.flyco.dialog.d.b_2;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends IAPRootActivity implements View.OnClickListener
{
    private EditText accountInput;
    private PEEditText passwordInput;
    private Button registerButton;
    private Button loginButton;
    private ImageView exitIcon;
    private CheckBox rememberCheckBox;
    /**
     * Default preferences holding the remember flag and the last Mobile; a login with the box
     * unchecked clears the whole file.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * The "data" preferences file where session values are written after a login attempt.
     */
    private SharedPreferences dataPreferences;
    private String mobile;
    private String password;
    private Context context;
    /**
     * Stays an empty string when the launching intent has no extras.
     */
    private String routerData = "";
    private Bundle extras = null;

    @Override
    protected boolean shouldShowTitleBar()
    {
        return false;
    }
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_login;
    }

    @Override
    protected void initTitleBar()
    {
        getTitleBar().hideHeaderRoot();
    }


    @RequiresApi(api = 16)
    @Override
    protected void initViews()
    {
        initView();
    }


    @RequiresApi(api = 16)
    private void initView()
    {
        context = this;
        // FLAG_SECURE keeps this window out of screenshots and screen recordings while a password
        // is being typed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        extras = this.getIntent().getExtras();
        if(extras != null){
            extras.getString("key");
            routerData = extras.getString("RouterData");
        }
        registerButton = (Button) findViewById(R.id.register_new_account);
        registerButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.forget_password)).setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        exitIcon = (ImageView) findViewById(R.id.iv_exit);
        exitIcon.setOnClickListener(this);
        rememberCheckBox = (CheckBox) findViewById(R.id.cb_remeber_psd);
        // Checked on every launch, whatever was chosen last time.
        rememberCheckBox.setChecked(true);
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (PEEditText) findViewById(R.id.et_pwd);
        PEEditTextHelper.setupEditTextMode(passwordInput, 20);
        ButtonInputGuard.create().setButton(loginButton).addInput(accountInput).addInput(passwordInput)
                .watchInputs(this, R.drawable.unablelogin, R.drawable.login);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so a fresh install fills the account field from Mobile, whose own
        // default "" leaves it empty; after an unchecked login the file is cleared, so the flag
        // reads true again but Mobile is gone.
        boolean isRemember = preferences.getBoolean("Remember_password", true);
        if (isRemember)
        {
            accountInput.setText(preferences.getString("Mobile", ""));
        }

    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_login:
                // && short-circuits, so a fast click skips validation and shows no error dialog.
                if (!CommonUtils.isFastClick() && this.validateInput())
                {
                    //获取时间戳
                   AppTransUtils.requestTransCode(this, new AppTransUtils.TransCodeCallback() {
                       @Override
                       public void genStimeStamp(String rtt) {
                           performLogin(rtt);
                       }
                   });
                }
                break;
            case R.id.forget_password: //忘记密码
                if (!CommonUtils.isFastClick())
                {
                    startActivity(new Intent(this, ForgetPassword.class));
                }
                break;
            case R.id.iv_exit:
                if (!CommonUtils.isFastClick())
                {
                    // HomeActivity is started before this activity finishes, so the user lands
                    // there rather than on whatever screen was below.
                    ActivityStackManager.startActivityWithAnim(this, new Intent(this, HomeActivity.class));
                    ActivityStackManager.finishActivityWithAnim(this);
                }
                break;
            case R.id.register_new_account:
                if (!CommonUtils.isFastClick())
                {
                    startActivity(new Intent(this, RegisterActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // passwordInput is null if the view setup never ran.
        if(passwordInput!=null)
            passwordInput.release();
    }

    //登录发送报文
    private void performLogin(final String rtt)
    {
        // The mask dialog shown here is passed into sendTransaction below as its last argument.
        showMaskDialog();
        mobile = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("TransCode", "1006");
        map.put("Mobile", mobile);
        // Set before the response arrives, so it holds the attempted number even when the login
        // fails.
        AppConfig.currentMobile=mobile;
        // Only the encrypted form, keyed on the rtt value from requestTransCode, is sent; the
        // plain password stays in the password field.
        map.put("LoginPin", passwordInput.encryptText(rtt));
        map.put("Type", "0");
        AppTransUtils.sendTransaction(this, 0, map, new JsonHandler() {
            @Override
            public void execute(JSONObject json) throws Exception {

                json.optString("RespMsg");
                String respCode = json.optString("RespCode");
                // Any code other than 000000 takes the failure branch.
                if(respCode.equals("000000")) {
                    preferencesEditor = preferences.edit();
                    if (rememberCheckBox.isChecked()) {
                        preferencesEditor.putBoolean("Remember_password", true);
                        preferencesEditor.putString("Mobile", mobile);
                    } else {
                        // clear() drops every key in the default preferences, including
                        // Remember_password and Mobile, not just the remembered number.
                        preferencesEditor.clear();
                    }
                    Intent intent = new Intent(getPackageName() + ":android.intent.action.login");
                    // The broadcast goes through LocalBroadcastManager, so only receivers
                    // registered in this process for the same package-prefixed action receive it.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    preferencesEditor.apply();
                    AppConfig.isLogin = true;
                    // The whole response is parsed into LeftUserBean and kept as
                    // AppConfig.userInfo, and the values below are read back from it.
                    LeftUserBean bean = new Gson().fromJson(json.toString(),LeftUserBean.class);

                    AppConfig.userInfo = bean;
                    // Reread from the input at response time, shadowing the mobile field captured
                    // when the request was sent.
                    String mobile = accountInput.getText().toString();
                    String userID = bean.getUserId();
                    String realLevel = bean.getRealLevel();
                    String inviteCode = bean.getInviteCode();
                    String ZytCardNo = bean.getZytCardNo();
                    String LoginToken = bean.getLoginToken();
                    String PayPinFlag = bean.getPayPinFlag();
                    bean.getUserStatus();
                    // The token is decrypted and then "1" is appended, so a decrypted value "abc"
                    // is stored as "abc1".
                    LoginToken = RsaCrypto.decryptStringPublicAlt(LoginToken);
                    LoginToken = LoginToken + "1";
                    dataPreferences = getSharedPreferences("data", MODE_PRIVATE);
                    // Each of the seven values is written through its own edit and synchronous
                    // commit; InviteCode is what InviteActivity later shows and shares.
                    dataPreferences.edit().putString("Mobile", mobile).commit();
                    dataPreferences.edit().putString("userID", userID).commit();
                    dataPreferences.edit().putString("RealLevel", realLevel).commit();
                    dataPreferences.edit().putString("InviteCode", inviteCode).commit();
                    dataPreferences.edit().putString("ZytCardNo", ZytCardNo).commit();
                    dataPreferences.edit().putString("LoginToken", LoginToken).commit();
                    dataPreferences.edit().putString("PayPinFlag", PayPinFlag).commit();
                    //记住登录的手机号
                    PrefsUtils.putString(LoginActivity.this, "phone_number", mobile);
                    // optString yields "" for any missing key; the inviteCodeSum set here is what
                    // InviteActivity parses to decide whether to show the invite count.
                    AppConfig.payPinFlag = json.optString("PayPinFlag");
                    AppConfig.userStatus = json.optString("UserStatus");
                    AppConfig.realLevel = json.optString("RealLevel");
                    AppConfig.userName = json.optString("UserName");
                    AppConfig.inviteCodeSum = json.optString("InviteCodeSum");
                    AppConfig.freePayFlag = json.optString("FreePayFlag");

                    Intent intent2 = new Intent(LoginActivity.this, HomeActivity.class);
                    // HomeActivity is started, but this activity is not finished here.
                    startActivity(intent2);
                }else{
                    CommonUtils.showErrorDialog(LoginActivity.this, json, null);
                    dataPreferences = getSharedPreferences("data", MODE_PRIVATE);
                    // A failed attempt blanks any LoginToken left in the data preferences by an
                    // earlier session.
                    dataPreferences.edit().putString("LoginToken", "").commit();

                }

                // Runs after both outcomes, whenever a HomeActivity instance exists.
                if(HomeActivity.instance != null){
                    HomeActivity.instance.refreshTabs();
                }

            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject json) throws Exception {
                // The second handler shows the error dialog from the JSON it receives and writes
                // no preferences.
                CommonUtils.showErrorDialog(LoginActivity.this, json, null);

            }
        }, maskDialog);
    }

    private boolean validateInput()
    {
        // Whitespace-only input counts as empty; the account is checked first, so at most one
        // dialog appears per tap.
        if (TextUtils.isEmpty(accountInput.getText().toString().trim()))
        {
            showErrorDialog("登录名不能为空");
        }
        else if (TextUtils.isEmpty(passwordInput.getText().toString().trim()))
        {
            showErrorDialog("登录密码不能为空");
        }
        else
        {
            return true;
        }
        return false;
    }

    private void showErrorDialog(String content)
    {
        // The dialog gets one button labelled 确定, whose click callback only cancels it.
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, content);
        ((b_2)dialog.g(1)).a(new String[]{"确定"});
        dialog.a(new com.flyco.dialog.b.a_2[]{
                new com.flyco.dialog.b.a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                    }
                }
        });
        dialog.show();
    }

    /**
     * 登录成功后关闭登录页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; a login result code is passed back to this activity's caller before
        // finishing.
        if(resultCode == AppConfig.loginResultCode){
            this.setResult(AppConfig.loginResultCode);
            finish();
        }
        // Request code 1 finishes regardless of result code, so both checks may call finish for
        // the same result.
        if(requestCode == 1 ){
            finish();
        }


    }

    @Override
    protected void onResume () {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back behaves like the exit icon after refreshing HomeActivity's tabs, and the event
        // still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(HomeActivity.instance != null){
                HomeActivity.instance.refreshTabs();
            }
            ActivityStackManager.startActivityWithAnim(this, new Intent(this, HomeActivity.class));
            ActivityStackManager.finishActivityWithAnim(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
