/*
 * Builds a reusable confirmation dialog whose title, message, button labels, text color and click
 * handlers are set through chained setters before it is shown. onCreateDialog returns a dialog
 * that cannot be cancelled. onCreateView inflates the layout once, fills in default texts, and
 * picks which buttons to show from the listeners and type; later calls reuse the cached
 * contentView. Button and close clicks all go to onClick, which runs the caller's listener and
 * decides whether to dismiss. Setters must run before the view is first created, because their
 * values are read only then.
 */
package com.melvitix.iap.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;

import java.lang.reflect.Field;

public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {


    protected TextView titleView;
    protected TextView messageView;
    protected Button rightButton;
    protected Button leftButton;
    protected Dialog dialog;
    protected View buttonLayout;


    /**
     * Raw setter values, read once in onCreateView, where an empty title or button text is
     * replaced by a default.
     */
    protected String message;
    protected String title;
    protected String leftText;
    protected String rightText;

    //内容文本颜色样式
    private String messageStyle = "";

    //为"1"时隐藏全部按钮
    private String type = "";

    /**
     * 按钮点击事件监听
     */
    protected View.OnClickListener leftListener;
    protected View.OnClickListener rightListener;

    /**
     * Cached root view. If setView supplies it beforehand, onCreateView skips inflating, lookups
     * and wiring and returns it as given, so the widget fields stay null.
     */
    protected View contentView;

    /**
     * 按钮是否在点击后 自动消失
     */
    protected boolean dismissOnClick = false;

    /**
     * Called from onDismiss after the framework's own handling.
     */
    protected DialogInterface.OnDismissListener dismissListener;

    private ImageView closeButton;


    /**
     * Only "1" has an effect: it hides both buttons and the close icon. Must be non-null, since
     * onCreateView calls equals on it.
     */
    public CommonDialogFragment setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * "1" colors the message red and "2" black; any other value keeps the layout's color. Must be
     * non-null for the same reason as type.
     */
    public CommonDialogFragment setMessageStyle(String messageStyle) {
        this.messageStyle = messageStyle;
        return this;
    }

    /**
     * When true, a button that has its own listener also closes the dialog after that listener
     * runs. With no listener on either side, the dialog closes whatever this flag says.
     */
    public CommonDialogFragment setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }


    public CommonDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialogFragment setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public CommonDialogFragment setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public CommonDialogFragment setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public CommonDialogFragment setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    public CommonDialogFragment setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }

    public static CommonDialogFragment newInstance() {
        CommonDialogFragment dialogFragment = new CommonDialogFragment();
        return dialogFragment;
    }

    public CommonDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Both flags turn off cancelling by back key and by outside touch; onCreate also calls
        // setCancelable(false) on the fragment.
        dialog = new Dialog(getActivity(), R.style.style_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (contentView == null) { // 用contentView判断保证每一个对话框只有一个View
            contentView = inflater.inflate(R.layout.dialog_layout, null);
            titleView = (TextView) contentView.findViewById(R.id.tv_title);

            rightButton = (Button) contentView.findViewById(R.id.btn_right);
            leftButton = (Button) contentView.findViewById(R.id.btn_left);
            closeButton = (ImageView) contentView.findViewById(R.id.iv_close);

            messageView = (TextView) contentView.findViewById(R.id.dialogcontent);
            buttonLayout = contentView.findViewById(R.id.ll_btn);
            // Defaults apply when the text is null or empty, so passing "" still gives the default
            // label.
            if (TextUtils.isEmpty(leftText)) {
                leftText = "确定";
            }
            if (TextUtils.isEmpty(rightText)) {
                rightText = "返回";
            }

            // A button is made visible when its listener is set. When neither listener is set,
            // only the left one is made visible, so onClick can still dismiss through it.
            if (leftListener != null) {
                leftButton.setVisibility(View.VISIBLE);
            }

            if (rightListener != null) {
                rightButton.setVisibility(View.VISIBLE);
            }

            if (leftListener == null && rightListener == null) {
                leftButton.setVisibility(View.VISIBLE);
            }

            // Checked after the visibility rules so type "1" overrides them. The dialog then has
            // no control that closes it and cannot be cancelled, so it must be dismissed from
            // code.
            if (this.type.equals("1")) {
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }

            rightButton.setText(rightText);
            leftButton.setText(leftText);
            messageView.setText(message);

            if (this.messageStyle.equals("1")) {
                messageView.setTextColor(getResources().getColor(R.color.red));
            }

            if (this.messageStyle.equals("2")) {
                messageView.setTextColor(getResources().getColor(R.color.black));
            }

            if (TextUtils.isEmpty(title)) {
                title = "提示";
            }
            titleView.setText(title);

            // All three clicks go to this fragment's onClick, which dispatches by view id.
            rightButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }

        // When the fragment's view is recreated, the cached view may still be attached to its old
        // parent. Detaching it lets the framework add it again instead of throwing.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        return contentView;
    }

    /**
     * Takes effect only if called before the view is first created.
     */
    public CommonDialogFragment setView(View v) {
        this.contentView = v;
        return this;
    }

    /**
     * Left and right follow the same rule: a set listener runs first, then the dialog dismisses
     * only if dismissOnClick is true. With no listeners at all, either button dismisses. Example:
     * leftListener set, rightListener null, dismissOnClick false. Left runs its listener and the
     * dialog stays open; right does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                if (leftListener != null) {
                    leftListener.onClick(v);
                    if (dismissOnClick) {
                        dismiss();
                    }
                }
                if (rightListener == null && leftListener == null) {
                    dismiss();
                }

                break;
            case R.id.btn_right:
                if (rightListener != null) {
                    rightListener.onClick(v);
                    if (dismissOnClick) {
                        dismiss();
                    }
                }
                if (rightListener == null && leftListener == null) {
                    dismiss();
                }

                break;
            // The close icon always dismisses, whatever listeners are set.
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 通过反射修改 mDismissed、mShownByMe、mViewDestroyed，再以 commitAllowingStateLoss 显示
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Sets the same fields that DialogFragment.show sets, then adds this fragment with
        // commitAllowingStateLoss, so showing after the activity has saved its state does not
        // throw.
        try {
            Class clazz = Class.forName("android.app.DialogFragment");
            Field mDismissed = clazz.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.setBoolean(this, false);
            Field mShownByMe = clazz.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.setBoolean(this, true);
            Field mViewDestroyed = clazz.getDeclaredField("mViewDestroyed");
            mViewDestroyed.setAccessible(true);
            mViewDestroyed.setBoolean(this, false);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            super.show(manager, tag);
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
            super.show(manager, tag);
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            super.show(manager, tag);
        }
    }

    /**
     * Every dismiss, including those from onClick, goes through the variant that tolerates state
     * loss.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * super runs first, then the optional listener gets the same dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
}
