/*
 * Shows notice titles one at a time in a ViewFlipper that cycles automatically. Each constructor
 * builds a wrapper LinearLayout holding the flipper, applies a background and slide animations
 * looked up by resource name, and starts flipping at once. addNotices later fills the flipper with
 * one TextView per notice. The gesture callbacks do not consume anything.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melvitix.iap.bean.NoticeBean;
import com.melvitix.iap.utils.DrawableUtils;

import java.util.List;

/**
 * 公告view，文字轮播
 */
public class PublicNoticeView extends LinearLayout implements GestureDetector.OnGestureListener {
	private Context context;
	/**
	 * Created in setupFlipper from each constructor, so it is already non-null when addNotices
	 * runs.
	 */
	private ViewFlipper flipper;


	public PublicNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PublicNoticeView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	/**
	 * Appends after any notices already present, and an empty list adds nothing. Flipping has
	 * already started, so new views join the running cycle.
	 */
	public void addNotices(List<NoticeBean> bannerList){
		for(int i=0;i<bannerList.size();i++){
			TextView tv = new TextView(context);
	        // Twelve leading spaces indent the title inside the flipper.
	        tv.setText("            "+bannerList.get(i).getTitle());
	        tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	        lp.leftMargin = 20;
	        flipper.addView(tv,lp);
	}
	}
	private void init() {
		setupFlipper();
	}

	public void setupFlipper() {
		LinearLayout linear = new LinearLayout(context);
		LayoutParams layout=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(layout);
		flipper=new ViewFlipper(context);
        flipper.setLayoutParams(layout);
        // The later 3000 ms call overrides this value before flipping starts, so titles change
        // every 3 seconds.
        flipper.setFlipInterval(5000);
        flipper.setPadding(5, 5, 5, 5);
        flipper.setBackgroundResource(getDrawableId("notice"));
        linear.addView(flipper);
        addView(linear);
        flipper.setInAnimation(AnimationUtils.loadAnimation(context, DrawableUtils.getInstance().getResourceId(context, "up_in", "anim")));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context, DrawableUtils.getInstance().getResourceId(context, "down_out", "anim")));
        flipper.setFlipInterval(3000);
        flipper.startFlipping();
	}

	public void getPublicNotices() {

	}
	
	public int getDrawableId(String imgName){
		// Resolves the name at runtime, so a missing drawable gives 0 instead of a build error.
		return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
	}
	@Override
	public boolean onDown(MotionEvent e) {
		
		// Each gesture callback returns false, which leaves the event unconsumed.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

}
