/*
 * Shows a modal alert whose content view comes from ViewUtils.createAlertView, built from a title,
 * a message and two button labels, then widens the window to 85% of the screen on show. Button
 * taps go through an inner listener. It first forwards to the caller's onAlertClickListener, if
 * there is one, and then dismisses the dialog. The content is built only in onCreate, so the texts
 * must be given to the seven-argument constructor or create() before the first show().
 */
package com.melvitix.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvitix.framework.callback.onAlertClickListener;

public class AlertDialog2 extends Dialog {
	private String message;
	private String title;
	private String positiveText;
	private String negativeText;
	/**
	 * Stored and passed to ViewUtils.createAlertView. The Dialog's own cancel behaviour is set
	 * separately, and create() turns it off.
	 */
	private boolean cancelable = true;
	private onAlertClickListener listener;
	private Context context;
	@SuppressWarnings("unused")
	private int buttonColor = Color.parseColor("#007aff");
	
	@Override
	public void dismiss() {
		// Calls super.dismiss() only while the dialog is on screen, so the button handlers and
		// callers can call dismiss() more than once.
		if (isShowing()) {
			super.dismiss();
		}
	}
	
	public AlertDialog2(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.context = context;
	}

	/**
	 * Unlike the other constructors, this one applies the given theme and does not request
	 * FEATURE_NO_TITLE. Title, message and listener stay null.
	 */
	public AlertDialog2 (Context context, int theme, String allow) {
		super(context, theme);
		this.context = context;
	}
	
    public AlertDialog2(Context context, String title,String message,String positiveText, String negativeText,
                      Boolean cancelable,
                      onAlertClickListener alertClickListener) {
    	super(context);
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	this.context = context;
    	this.title = title;
    	this.message = message;
    	this.positiveText = positiveText;
    	this.negativeText = negativeText;
    	this.cancelable = cancelable;
    	this.listener = alertClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        final Dialog alertDialog = this;
        // On both buttons the caller's callback runs before the dismissal. With a null listener
        // the buttons still close the dialog.
        getWindow().setContentView(ViewUtils.createAlertView(this.context, title,message, positiveText, negativeText, Boolean.valueOf(cancelable), new onAlertClickListener() {
			public void onPositive() {
				if(listener!=null)
					listener.onPositive();
				alertDialog.dismiss();
			}

			public void onNegative() {
				if(listener!=null)
					listener.onNegative();
				alertDialog.dismiss();
			}
		}));
		// Replaces the default window background with a fully transparent fill, so only what the
		// content view draws is visible.
		GradientDrawable dd = new GradientDrawable();
	    int fillColor = Color.parseColor("#00000000");
	    dd.setColor(fillColor);
	    getWindow().setBackgroundDrawable(dd);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    public void show() {
		if(!isShowing())
		{
			super.show();
			getWindow();
			WindowManager.LayoutParams lp2 = getWindow().getAttributes(); // 获取对话框当前的参数值
			// Multiplies before dividing in integer math: a 1080px-wide screen gives 1080*17/20 =
			// 918px. This runs after super.show(), so it changes the window that is now on screen.
			lp2.width = (getScreenWidth(this.context)*17/20); // 宽度为屏幕宽度*0.85
			getWindow().setAttributes(lp2);
		}
    }
	

	public static AlertDialog2 create(Context context, String title,String message,String positiveText, String negativeText,
			Boolean cancelable,  onAlertClickListener listener){
		AlertDialog2 alertDialog = new AlertDialog2(context, title, message, positiveText, negativeText, cancelable, listener);
		// The back key cannot close the dialog, whatever the cancelable argument says; that
		// argument only reaches the view builder.
		alertDialog.setCancelable(false);
		return alertDialog;
	}
	private int dpToPx(Context context,float value) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) ((value * scale + 0.5f));
	}
	
	private int getScreenWidth(Context context) {
		DisplayMetrics dm2 = new DisplayMetrics();
		dm2 = context.getResources().getDisplayMetrics();
		return dm2.widthPixels;
	}
	
	@SuppressWarnings("unused")
	private void setPressHighlight(final View target) {
		target.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					target.setBackgroundColor(Color.parseColor("#e7e7e7"));
					break;
				case MotionEvent.ACTION_UP:
					target.setBackgroundColor(Color.WHITE);
					break;
				}
				// Returning false leaves the event unconsumed, so click handling on the target
				// still runs after the colour change.
				return false;
			}
		});
	}
}
