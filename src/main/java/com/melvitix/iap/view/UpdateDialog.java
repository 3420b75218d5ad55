/*
 * Builds an update prompt whose appearance is fixed by values set through chained setters before
 * it is shown: a title, a scrollable version message, and either button controls or a progress
 * bar. onCreate inflates dialog_update and calls initViews, which reads those fields once to set
 * each view's text, visibility and listeners. Setter calls made after that point therefore change
 * no view. onAttachedToWindow sizes the window to 85% of the screen width. In download mode,
 * setProgress feeds the bar, which exists only once onCreate has run.
 */
package com.melvitix.iap.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;

/**
 * 更新弹窗对话框
 */
public class UpdateDialog extends Dialog{

    private TextView titleView;
    private TextView versionMessageView;
    private NumberProgressBar progressBar;
    private Button nowButton;
    private Button laterButton;
    private View lineView;
    private View buttonGroupLine;
    private LinearLayout buttonGroup;
    private LinearLayout versionMessageLayout;

    private View.OnClickListener nowListener;
    private View.OnClickListener laterListener;
    /**
     * Handed to the progress bar only when downloading is true at creation time. Otherwise it is
     * never used.
     */
    private NumberProgressBar.a_2 progressListener;

    /**
     * These defaults apply when the matching setters are not called. A null or empty title hides
     * the title view. Empty button texts leave the layout's own button labels unchanged.
     */
    private String titleText = "版本更新";
    private String versionMessage;
    private String nowText = "立即更新";
    private String laterText = "稍后更新";
    /**
     * showButtons chooses between showing both buttons and showing only the now button.
     * downloading overrides both choices and shows the progress bar instead.
     */
    private boolean showButtons = true;
    private boolean downloading = false;

    public UpdateDialog(Context context) {
        super(context, R.style.HorizontalProgressDialog);
    }

    /**
     * Sets the window size before the superclass call. On a 1080-pixel-wide screen, (int) (1080 *
     * 0.85) gives 918 pixels of width, and the height wraps the content.
     */
    @Override
    public void onAttachedToWindow() {
        Window window = getWindow();
        int h = getContext().getResources().getDisplayMetrics().heightPixels; // 屏幕高
        int w = getContext().getResources().getDisplayMetrics().widthPixels; // 屏幕宽
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (w * 0.85); // 宽度设置为屏幕的0.85
        window.setAttributes(lp);
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // Neither the back key nor an outside touch closes the dialog, so the button listeners or
        // the calling code must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        this.versionMessageLayout = (LinearLayout)this.findViewById(R.id.ll_version_message);
        this.buttonGroup = (LinearLayout)this.findViewById(R.id.ll_btn_group);
        this.titleView = (TextView)this.findViewById(R.id.tv_title);
        this.versionMessageView = (TextView)this.findViewById(R.id.tv_version_message);
        int h = getContext().getResources().getDisplayMetrics().heightPixels; // 屏幕高
        // Caps the message at half the screen height, e.g. 960 pixels on a 1920-pixel screen.
        // Longer text scrolls inside the view, with the scroll bar hidden.
        this.versionMessageView.setMaxHeight((int)(h * 0.50));
        this.versionMessageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.versionMessageView.setVerticalScrollBarEnabled(false);
        this.progressBar = (NumberProgressBar)this.findViewById(R.id.progress);
        // Values later given to setProgress are measured against this maximum of 100.
        this.progressBar.setMax(100);
        this.lineView = this.findViewById(R.id.view_line);
        this.buttonGroupLine = this.findViewById(R.id.view_btn_group_line);
        this.laterButton = (Button)this.findViewById(R.id.btn_later);
        this.nowButton = (Button)this.findViewById(R.id.btn_now);
        if(!TextUtils.isEmpty(this.titleText)){
            this.titleView.setText(this.titleText);
            this.titleView.setVisibility(View.VISIBLE);
        }else{
            this.titleView.setVisibility(View.GONE);
        }

        // An empty message hides only the text view. Its surrounding layout is shown or hidden
        // below, depending on downloading.
        if(!TextUtils.isEmpty(this.versionMessage)){
            this.versionMessageView.setText(this.versionMessage);
            this.versionMessageLayout.setVisibility(View.VISIBLE);
            this.versionMessageView.setVisibility(View.VISIBLE);
        }else {
            this.versionMessageView.setVisibility(View.GONE);
        }

        // Download mode hides the message, the buttons and both divider lines, leaving only the
        // progress bar visible.
        if(this.downloading){
            this.buttonGroup.setVisibility(View.GONE);
            this.buttonGroupLine.setVisibility(View.GONE);
            this.lineView.setVisibility(View.GONE);
            this.versionMessageLayout.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            if(this.progressListener != null){
                this.progressBar.setOnProgressBarListener(this.progressListener);
            }
        }else{
            this.versionMessageLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            this.lineView.setVisibility(View.VISIBLE);
            // Both buttons receive their texts, and they receive listeners only when those
            // listeners are set. A button whose listener is null is still shown but gets no click
            // handler from this class.
            if(this.showButtons){
                if(!TextUtils.isEmpty(this.laterText)){
                    this.laterButton.setText(this.laterText);
                }
                this.laterButton.setVisibility(View.VISIBLE);
                if(this.laterListener != null){
                    this.laterButton.setOnClickListener(this.laterListener);
                }
                this.buttonGroup.setVisibility(View.VISIBLE);
                this.buttonGroupLine.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(this.nowText)){
                    this.nowButton.setText(this.nowText);
                }
                this.nowButton.setVisibility(View.VISIBLE);
                if(this.nowListener != null){
                    this.nowButton.setOnClickListener(this.nowListener);
                }
            }else{
                this.laterButton.setVisibility(View.GONE);
                this.buttonGroup.setVisibility(View.GONE);
                this.buttonGroupLine.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(this.nowText)){
                    this.nowButton.setText(this.nowText);
                }
                this.nowButton.setVisibility(View.VISIBLE);
                if(this.nowListener != null){
                    this.nowButton.setOnClickListener(this.nowListener);
                }
            }
            // Runs after either choice, so the button group ends up visible even when showButtons
            // is false, holding just the now button.
            this.buttonGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes effect only if it is called before the dialog is first created, because initViews
     * reads this flag during onCreate.
     */
    public UpdateDialog setDownloading(boolean downloading){
        this.downloading = downloading;
        return this;
    }

    public UpdateDialog setShowButtons(boolean isShow){
        this.showButtons = isShow;
        return this;
    }

    public UpdateDialog setLaterListener(View.OnClickListener listener){
        this.laterListener = listener;
        return this;
    }

    public UpdateDialog setNowListener(View.OnClickListener listener){
        this.nowListener = listener;
        return this;
    }

    public UpdateDialog setTitleText(String text){
        this.titleText = text;
        return this;
    }

    public UpdateDialog setNowText(String text){
        this.nowText = text;
        return this;
    }

    public UpdateDialog setLaterText(String text){
        this.laterText = text;
        return this;
    }

    public UpdateDialog setVersionMessage(String message){
        this.versionMessage = message;
        return this;
    }

    /**
     * progressBar is assigned in initViews, so this method works only after onCreate has run.
     * Values use the maximum of 100 set there, e.g. 45 fills 45 of 100.
     */
    public void setProgress(int current){
        this.progressBar.setProgress(current);
    }

    /**
     * Stored until onCreate, then attached to the bar only when downloading is true at that
     * moment.
     */
    public UpdateDialog setProgressListener(NumberProgressBar.a_2 listener){
        this.progressListener = listener;
        return this;
    }

}
