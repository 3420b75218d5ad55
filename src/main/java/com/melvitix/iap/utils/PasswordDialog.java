/*
 * Shows a password-entry dialog built from a layout and, once six or more characters have been
 * entered, hands the edit field to the SettingListener and closes itself. show registers a
 * broadcast receiver for keyboard open and close messages that shifts the dialog window by 80 dp,
 * and dismissDialog unregisters it and dismisses the fragment. The close button runs the same
 * dismissal and then calls the close Callback. setPasswordListener has to be called before the
 * sixth character is typed, because the text watcher invokes the listener directly.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.iap.view.CommonDialogFragment;
import com.melvitix.powerenter.PEEditText;

import java.lang.ref.WeakReference;

/**
 * 输密码控件
 */
public class PasswordDialog {
    private View dialogView;
    private PEEditText passwordEditText;
    private  ImageView closeButton;
    /**
     * Weak so the dialog does not keep its Activity alive; initView and show dereference it
     * directly and need the Activity to still exist.
     */
    public WeakReference<Activity> activityRef;
    private CommonDialogFragment dialogManager;
    private TextView titleView;
    private String titleText;
    private  TextView contentView;
    private String subtitle;
    private  String contentText;

    private SettingListener passwordListener = null;
    private Callback closeListener = null;
    private PwdKeyboardReceiver receiver;
    /**
     * Set when the listener fires so later text changes cannot submit a second time; nothing
     * resets it, so each instance submits at most once.
     */
    private boolean submitted = false;
    private WVJBResponseCallback responseCallback;

    public PasswordDialog(Activity activity,WVJBResponseCallback responseCallback, String title, String text) {
        this.activityRef = new WeakReference<>(activity);
        this.responseCallback = responseCallback;
        this.titleText = title;
        this.contentText = text;

        // The view is built in the constructor, so title and text must be supplied here; show only
        // attaches it to a fragment.
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        //1.加载键盘布局
        dialogView = View.inflate(activityRef.get(), R.layout.pwd_dialog, null);
        titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        passwordEditText = (PEEditText) dialogView.findViewById(R.id.et_pwd);
        closeButton = (ImageView) dialogView.findViewById(R.id.iv_close);
        contentView = (TextView) dialogView.findViewById(R.id.content);

        //2.初始化PEEditText
        PEEditTextHelper.setupEditTextMode(passwordEditText, 6);
        passwordEditText.openKeyboard();

        //重置页面
        titleView.setText(titleText);
        contentView.setText(contentText);

        //3. 关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if(PasswordDialog.this.closeListener != null) {
                    PasswordDialog.this.closeListener.onComplete();
                }
            }
        });

        //4 Edittext监听
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getLength() > 5 means the sixth character triggers submission; the listener runs
                // before dismissDialog, so it can read the field while the dialog is still
                // showing.
                if (PasswordDialog.this.passwordEditText.getLength() > 5 && !PasswordDialog.this.submitted) {
                    PasswordDialog.this.submitted = true;
                    PasswordDialog.this.passwordListener.onSetting(passwordEditText);
                    dismissDialog();
                }
            }
        });
    }

    /**
     * 键盘界面弹出
     */
    public void show() {
        // Registered once per showing; with a broadcast permission given, only senders holding the
        // package-scoped permission are delivered to this receiver.
        if (receiver == null) {
            receiver = new PwdKeyboardReceiver();
            activityRef.get().registerReceiver(receiver, new IntentFilter("com.melvitix.powerenter.action.Send_msg"),
                    activityRef.get().getPackageName() + ".permission.PEKBD_MSG", null);
        }
        // A new fragment is created on each call, while dialogView is reused.
        dialogManager = CommonDialogFragment.newInstance();
        dialogManager.setView(dialogView);
        dialogManager.show(activityRef.get().getFragmentManager(), "PwdDialogManager");
    }
    /**
     * 界面隐藏
     */
    private void dismissDialog() {
        // Both fields are cleared after use, so a second call, such as the close button after an
        // auto-submit, does nothing.
        if (receiver != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.unregisterReceiver(receiver);
            }
            receiver = null;
        }
        if (dialogManager != null) {
            dialogManager.dismiss();
            dialogManager = null;
        }
    }

    public void setPasswordListener(SettingListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public void setCloseListener(Callback closeListener) {
        this.closeListener = closeListener;

    }

    /**
     * 键盘状态广播：键盘打开/关闭时移动对话框
     */
    class PwdKeyboardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pekbdName = intent.getStringExtra("PEKbdName"); // 键盘类型
            String pekbdInfo = intent.getStringExtra("PEKbdInfo"); // 键盘状态

            // Broadcasts without a status, or arriving after the dialog was dismissed, are
            // ignored.
            if (TextUtils.isEmpty(pekbdInfo)) {
                return;
            }

            if (dialogManager == null) {
                return;
            }

            // StartInfo lowers lp.y by 80 dp to lift the window above the keyboard, and CloseInfo
            // adds the same amount back, so one open followed by one close restores the original
            // position.
            if (pekbdInfo.equals("StartInfo")) {
                // 键盘打开
                Window window = dialogManager.getDialog().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.y -= CommonUtils.dpToPx(activityRef.get(), 80.0F);
                window.setAttributes(lp);
            }

            if (pekbdInfo.equals("CloseInfo")) {
                // 键盘关闭
                Window window = dialogManager.getDialog().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.y += CommonUtils.dpToPx(activityRef.get(), 80.0F);
                window.setAttributes(lp);
            }
        }
    }

}
