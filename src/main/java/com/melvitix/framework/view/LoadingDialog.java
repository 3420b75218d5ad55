/*
 * Shows a modal loading indicator: a looping eight-frame image animation loaded from assets, with
 * a caption under it, on a rounded card. The view tree is built in onCreate, the animation runs
 * between show and onStop, and an optional timeout is armed in onStart. When the timeout elapses,
 * a Timer thread posts a message to a Handler. If the dialog is still showing, the Handler calls
 * the OnTimeoutListener and then dismisses. onStop cancels the timer, so closing the dialog early
 * drops a pending timeout.
 */
package com.melvitix.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends Dialog{
	private Context context;
	/**
	 * In milliseconds; 0 means no timer is armed. Timer.schedule throws IllegalArgumentException
	 * for a negative delay.
	 */
	private long timeout = 0;
	private OnTimeoutListener listener = null;
	private Timer timer = null;
	private ImageView imageView;
	private TextView messageView;
	/**
	 * 0 gives a white card with a caption; 1 gives a transparent card with the caption hidden. Any
	 * other value leaves the fill colour at 0, which is transparent, with no stroke and a visible
	 * caption.
	 */
	private int style = 0;
	
	public void setTimeout(long timeout,OnTimeoutListener listener){
		this.timeout = timeout;
		// A null listener keeps any listener set earlier rather than clearing it, while the
		// timeout is replaced on every call.
		if(listener!=null)
			this.listener = listener;
	}
	
	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
	
	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.context = context;
	}

	/**
	 * Applies the given theme and does not request FEATURE_NO_TITLE.
	 */
	public LoadingDialog(Context context, int theme, String allow) {
		super(context, theme);
		this.context = context;
	}
	
	public interface OnTimeoutListener {

		void onTimeOut(Dialog dialog);
	}
	
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the dialog. Timeout messages are handled on that thread, not on the Timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The isShowing check makes a message that arrives after the dialog has closed do
			// nothing.
			if (LoadingDialog.this.isShowing()) {
				if(listener != null) {
					// The listener runs before dismiss(), so it still receives a showing dialog.
					listener.onTimeOut(LoadingDialog.this);
					LoadingDialog.this.dismiss();
				}else {
					LoadingDialog.this.dismiss();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout mainContainer = new LinearLayout(context);
		mainContainer.setOrientation(LinearLayout.VERTICAL);
		mainContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mainContainer.setPadding(dpToPx(context,20), dpToPx(context,20), dpToPx(context,20), dpToPx(context,12));

		int cornerRadius = dpToPx(context,10);
		int fillColor = 0;
		switch (style) {
			case 0:
				fillColor = Color.WHITE;
				break;
			case 1:
				fillColor = Color.parseColor("#00000000");
				break;
		}
		// 背景
		GradientDrawable backgroundDrawable = new GradientDrawable();
		backgroundDrawable.setColor(fillColor);
		backgroundDrawable.setCornerRadius(cornerRadius);
		// 边框
		switch (style) {
			case 0:
				backgroundDrawable.setStroke(1, Color.WHITE); // 1px 宽的边框颜色
				break;
			case 1:
				backgroundDrawable.setStroke(1, Color.parseColor("#00000000")); // 1px 宽的边框颜色
				break;
		}
		mainContainer.setBackgroundDrawable(backgroundDrawable);
		
		imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(context,50),dpToPx(context,50));
		layoutParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(layoutParams);
		// The frame animation is set as the image's background, which onCreate, show() and onStop
		// later cast back to AnimationDrawable to start or stop it.
		imageView.setBackgroundDrawable(createFrameAnimation());
		
		messageView = new TextView(context);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity = Gravity.CENTER;
		layoutParams2.topMargin = dpToPx(context,8);
		messageView.setLayoutParams(layoutParams2);
		messageView.setTextColor(Color.GRAY);
		messageView.setTextSize(16);
		messageView.setText("加载中...");
		// Only style 1 hides the caption; no break is needed because this is the only case.
		switch (style) {
			case 1:
				messageView.setVisibility(View.GONE);
		}

		mainContainer.addView(imageView);
		mainContainer.addView(messageView);

		setContentView(mainContainer);

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Half-darkens the screen behind the card.
		lp.dimAmount = 0.5f;
		this.getWindow().setAttributes(lp);
		GradientDrawable dd = new GradientDrawable();
	    int dialogFillColor = Color.parseColor("#00000000");
	    dd.setColor(dialogFillColor);
	    this.getWindow().setBackgroundDrawable(dd);
	    ((AnimationDrawable)imageView.getBackground()).start();
	}
	
	public AnimationDrawable createFrameAnimation() {
		AnimationDrawable animationDrawable = new AnimationDrawable();
		// Each frame bitmap is read from the app's assets through ViewUtils.loadAssetBitmap. Eight
		// frames at 100ms make an 800ms loop.
		BitmapDrawable pic_1 = new BitmapDrawable(context.getResources(),ViewUtils.loadAssetBitmap(context,"image/loading/loading1.png"));
		BitmapDrawable pic_2 = new BitmapDrawable(context.getResources(),ViewUtils.loadAssetBitmap(context,"image/loading/loading2.png"));
		BitmapDrawable pic_3 = new BitmapDrawable(context.getResources(),ViewUtils.loadAssetBitmap(context,"image/loading/loading3.png"));
		BitmapDrawable pic_4 = new BitmapDrawable(context.getResources(),ViewUtils.loadAssetBitmap(context,"image/loading/loading4.png"));
		BitmapDrawable pic_5 = new BitmapDrawable(context.getResources(),ViewUtils.loadAssetBitmap(context,"image/loading/loading5.png"));
		BitmapDrawable pic_6 = new BitmapDrawable(context.getResources(),ViewUtils.loadAssetBitmap(context,"image/loading/loading6.png"));
		BitmapDrawable pic_7 = new BitmapDrawable(context.getResources(),ViewUtils.loadAssetBitmap(context,"image/loading/loading7.png"));
		BitmapDrawable pic_8 = new BitmapDrawable(context.getResources(),ViewUtils.loadAssetBitmap(context,"image/loading/loading8.png"));
		animationDrawable.addFrame(pic_1, 100); // 设置帧持续时间，单位：ms
		animationDrawable.addFrame(pic_2, 100);
		animationDrawable.addFrame(pic_3, 100);
		animationDrawable.addFrame(pic_4, 100);
		animationDrawable.addFrame(pic_5, 100);
		animationDrawable.addFrame(pic_6, 100);
		animationDrawable.addFrame(pic_7, 100);
		animationDrawable.addFrame(pic_8, 100);
		animationDrawable.setOneShot(false); // 是否只显示一次
		return animationDrawable;
	}
	public RotateAnimation createRotateAnimation() {
		//参数分别为开始的角度，结束的角度
		RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);                    
		//动画作用时间(ms)
		rotateAnimation.setDuration(1000);
		//设置一个线性插值器
		rotateAnimation.setInterpolator(new LinearInterpolator());
		//设动画重复次数，小于零则表示循环
		rotateAnimation.setRepeatCount(-1);
		//每次重复从头开始
		rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
		//设置开始之前等待的时间
		rotateAnimation.setStartOffset(-1);
		return rotateAnimation;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Guarded because imageView is set only once onCreate has run.
		if(imageView!=null)
			((AnimationDrawable)imageView.getBackground()).stop();
		if(timer!=null)
		{
			// Cancelling and nulling the timer lets the next onStart arm a fresh one.
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void show() {
		// On the first show, super.show() runs onCreate, which builds imageView and starts the
		// animation. On later shows onCreate does not run again, so this restarts the animation
		// that onStop stopped.
		if(!isShowing())
		{
			super.show();
			if(imageView!=null)
				((AnimationDrawable)imageView.getBackground()).start();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each start creates a new Timer whose task fires once after timeout ms. The task only
		// posts a message and leaves all dialog work to the handler.
		if(timeout != 0){
			timer = new Timer();	
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			};
			timer.schedule(task, timeout);
		}
	}

	public static LoadingDialog create(Context context, long timeout, OnTimeoutListener listener){
		LoadingDialog loadingDialog = new LoadingDialog(context);
		// A zero timeout skips setTimeout, leaving no timer and no listener.
		if(timeout != 0){
			loadingDialog.setTimeout(timeout,listener);
		}
		// The back key cannot close the dialog; only dismiss() or the timeout closes it.
		loadingDialog.setCancelable(false);
		return loadingDialog;
	}
	private int dpToPx(Context context,float value) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 50dp at density 2 gives 100px.
		return (int) ((value * scale + 0.5f));
		
	}
}
