/*
 * Collects a six-character transaction password in a PEEditText, encrypts it with a timestamp from
 * the server, and returns the ciphertext to the caller as this activity's result. setupViews wires
 * the views and registers a text watcher. Once the field reaches six characters,
 * AppTransUtils.requestTransCode hands a timestamp to genStimeStamp, which builds the result
 * intent and passes it to setActivityResultCallback. That method sets RESULT_OK and finishes the
 * activity. The loadingDialog and the dialogReady flag are shared by showMaskDialog,
 * hideMaskDialog and onDestroy.
 */
package com.melvitix.iap.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.framework.callback.CallBackIntent;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.PEEditTextHelper;
import com.melvitix.iap.view.GifLoadingDialog;
import com.melvitix.powerenter.PEEditText;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ActivityInterface methods below are the hooks for mask display and result delivery, and this
 * instance is the context passed to AppTransUtils.requestTransCode.
 */
public class TransPassActivity extends IAPRootActivity implements View.OnClickListener, ActivityInterface {

    private EditText passwordInput;
    private RelativeLayout cancelLayout;
    private Intent resultIntent;
    private LinearLayout containerLayout;
    /**
     * The children of containerLayout, kept in layout order. onClick indexes positions 0 to 5, so
     * the layout must hold at least six children.
     */
    private List<View> pwdBoxViews;
    private PEEditText pwdEditText;
    private Dialog loadingDialog;
    /**
     * 60000 ms, which is 60 seconds, is the timeout handed to GifLoadingDialog.newInstance.
     */
    private long timeoutMillis = 60000L;
    /**
     * Set true in setupViews just before the dialog is built and false in onDestroy. The mask show
     * and hide methods do nothing while it is false.
     */
    private boolean dialogReady = false;
    private Button confirmButton;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans_pass;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    private void setupViews() {
        // Keeps a touch outside the window from finishing the activity before a result has been
        // set.
        setFinishOnTouchOutside(false);
        TextView textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setVisibility(View.INVISIBLE);
        TextView title1 = (TextView) findViewById(R.id.title1);
        title1.setText("请输入交易密码");
        passwordInput = (EditText) findViewById(R.id.password);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel);
        containerLayout = (LinearLayout) findViewById(R.id.lays);
        pwdBoxViews = new ArrayList<View>();
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            pwdBoxViews.add(containerLayout.getChildAt(i));
        }
        pwdEditText = (PEEditText) findViewById(R.id.et_pwd);
        // The 6 matches the threshold in afterTextChanged and the six boxes that onClick resets.
        PEEditTextHelper.setupEditTextMode(pwdEditText, 6);

        containerLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        dialogReady = true;
        loadingDialog = GifLoadingDialog.newInstance(this, timeoutMillis, new GifLoadingDialog.OnTimeoutCallback() {
            @Override
            public void onTimeout(Dialog dialog) {

            }
        });

        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 输入满六位后获取时间戳，加密密码并返回结果
                if (pwdEditText.getLength() > 5) {
                    AppTransUtils.requestTransCode(TransPassActivity.this, new AppTransUtils.TransCodeCallback() {
                        @Override
                        public void genStimeStamp(String stimeStamp) {
                            resultIntent = new Intent();
                            // The timestamp is the input to encryptText, so the stored value is
                            // ciphertext tied to that timestamp, not the typed digits.
                            resultIntent.putExtra("TRSPassword", pwdEditText.encryptText(stimeStamp));
                            // The JS plugin reads the same value as a map under "result".
                            HashMap<String, String> result = new HashMap<String, String>();
                            result.put("TRSPassword", resultIntent.getStringExtra("TRSPassword"));
                            // HashMap is Serializable, so putExtra stores the map as a
                            // serializable extra next to the plain string extra.
                            resultIntent.putExtra("result", result);
                            // This sets RESULT_OK and finishes, so the screen closes as soon as
                            // the first result is built.
                            setActivityResultCallback(resultIntent);
                        }
                    });
                }
            }
        });
        showKeyboard();
    }

    private void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(passwordInput, 0);
    }

    @Override
    public void onClick(View view) {
        // Finishing through cancel without setResult leaves the caller with RESULT_CANCELED and no
        // data.
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.lays:
                // Clears the background of the first six boxes, then asks for the soft keyboard
                // again.
                for (int i = 0; i < 6; i++) {
                    pwdBoxViews.get(i).setBackgroundColor(Color.TRANSPARENT);
                }
                showKeyboard();
                break;
        }
    }

    /**
     * Returns true only when the trimmed text is non-empty and the untrimmed length is exactly 6.
     * For example, "   " gives the empty error and "12345" gives the format error.
     */
    private boolean checkPassword() {
        boolean result = false;
        String pwd = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showErrorDialog("交易密码不能为空");
        } else if (passwordInput.length() != 6) {
            showErrorDialog("交易密码不符合格式要求");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Shows a titled dialog with the message. The anonymous callback's onBtnClick cancels the
     * dialog.
     */
    private void showErrorDialog(String message) {
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, message);
        ((b_2) dialog.g(1)).a(new String[]{"确定"});
        dialog.a(new a_2[]{
                new a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                    }
                }
        });
        dialog.show();
    }

    @Override
    public void startActivityForResult(Intent intent, CallBackIntent callBackIntent) {

    }

    @Override
    public void setActivityResultCallback(Intent data) {
        // The caller's onActivityResult receives RESULT_OK with this intent, and the screen then
        // closes.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showMaskDialog() {
        // Does nothing before setupViews has run or after onDestroy.
        if (dialogReady && (null != loadingDialog)) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideMaskDialog() {
        if (dialogReady && (null != loadingDialog)) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing before the activity goes away avoids a
        // leaked-window error.
        if ((null != loadingDialog) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        dialogReady = false;
    }
}
