/*
 * Shows a modal dialog with no title, built from a mask layout that holds a GIF view, and can
 * close itself after a timeout. When a nonzero delay is set, onStart schedules a one-shot Timer
 * task. That task only posts a message to the handler, so the timeout work runs on the handler's
 * thread. The handler calls the timeout callback and then dismisses, and it does this only if the
 * dialog is still showing. onStop cancels the timer, so a dialog closed early never fires it.
 * newInstance builds a dialog that cannot be cancelled and sets up the timeout.
 */
package com.melvitix.iap.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.cn.tzsmk.R;

import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifLoadingDialog extends Dialog {

	private Context context;
	private long delayMillis = 0L;
	private OnTimeoutCallback dismissCallback = null;
	private Timer timer = null;
	private int counter = 0;
	private GifImageView gifView;
	private GifDrawable gifDrawable;
	
	public GifLoadingDialog(Context context) {
		super(context, R.style.style_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
	}
	
	public GifLoadingDialog(Context context, int theme, String content) {
		super(context, theme);
		
		this.context = context;
	}
	
	public interface OnTimeoutCallback {
		public void onTimeout(Dialog dialog);
	}
	
	/**
	 * A null callback keeps any earlier callback. A millis of 0 means onStart schedules no timer.
	 */
	public void setAutoDismiss(long millis, OnTimeoutCallback callback){
		this.delayMillis = millis;
		if (callback != null) {
			this.dismissCallback = callback;
		}
	}
	
	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates the dialog.
	 * The message from the Timer thread is therefore handled there, not on the Timer thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(isShowing()){
				if (dismissCallback != null) {
					dismissCallback.onTimeout(GifLoadingDialog.this);
					dismiss();
				} else {
					dismiss();
				}
			}
		}
	};
	
	@Override
	public void dismiss() {
		// The isShowing guard makes repeat calls harmless. For example, the handler's dismiss
		// after the user has already closed the dialog does nothing.
		if(isShowing()){
			super.dismiss();
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(context, R.layout.dialog_mask, null);
		gifView = (GifImageView) view.findViewById(R.id.gifImageView);
		
		setContentView(view);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
        if (gifView != null && gifDrawable != null) {  
        	gifDrawable.stop();  
        }  
        
        if(timer != null){
        	timer.cancel();
        	timer = null;
        }
	}

	@Override
	public void show() {
		// Showing a dialog that is already visible does nothing, so the animation is not started
		// again.
		if(!isShowing()){
			super.show();
			if (gifView != null && gifDrawable != null) {  
				gifDrawable.start();  
	        }  
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		//start timer
		if(delayMillis != 0L){
			// A new Timer is made on each start, and onStop cancels and clears it. A show, hide,
			// show sequence therefore gets a fresh timeout each time.
			timer = new Timer();
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			};
			timer.schedule(task, delayMillis);
		}
	}
	
	public static GifLoadingDialog newInstance(Context context, long delayMillis, OnTimeoutCallback callback) {
		GifLoadingDialog dialog = new GifLoadingDialog(context);
		if(delayMillis != 0L){
			dialog.setAutoDismiss(delayMillis, callback);
		}
		// Not cancelable, so the back key does not close it. It closes only through dismiss or the
		// timeout.
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dpValue * scale + 0.5f);
	}
	
}
