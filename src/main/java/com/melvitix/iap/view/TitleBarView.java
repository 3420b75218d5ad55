/*
 * A reusable header bar: a white LinearLayout that inflates a header layout. It has left, center
 * and right slots, each holding an image and a text, plus a progress bar and a bottom line. Views
 * are bound during construction, so every setter works right after the constructor. The image and
 * text setters also set visibility: a positive resource id, a non-null bitmap or drawable, or a
 * non-empty string shows the slot, and anything else hides it. Listener setters ignore null. The
 * getters hand out the child views for anything the setters don't cover.
 */
package com.melvitix.iap.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;

public class TitleBarView extends LinearLayout {

	private LinearLayout headerRoot;
	private RelativeLayout headerContainer;
	private ImageView leftImage;
	private TextView leftTitle;
	private ImageView rightImage;
	private TextView rightTitle;
	private ImageView centerImage;
	private TextView centerTitle;
	private ProgressBar progressBar;
	private View bottomLine;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other constructors chain here, so initView runs once per instance whether the bar is
	 * built in code or from XML.
	 */
	public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// The layout is inflated with a null parent, so the layout_ attributes on its root are not
		// applied. It is then added as the only child.
		View view = LayoutInflater.from(getContext()).inflate( R.layout.layout_header, null);
		// Clearing first leaves the inflated header as the only child of this bar.
		removeAllViews();
		addView(view);
		setVerticalGravity(Gravity.CENTER);
		// Opaque white is the default, which setTitleBarBackground or setTitleBarBackgroundColor
		// can replace.
		setBackgroundColor(0xffffffff);
		
		bindViews(view);
	}

	private void bindViews(View view) {
		// headerRoot is looked up from this view and the rest from the inflated view. The inflated
		// view is the only child, so both lookups search the same tree.
		headerRoot = (LinearLayout)findViewById(R.id.ll_head_root);
		headerContainer = (RelativeLayout) view.findViewById(R.id.rl_head_container);
		leftImage = (ImageView) view.findViewById(R.id.iv_left);
		leftTitle = (TextView) view.findViewById(R.id.tv_left_title);
		rightImage = (ImageView) view.findViewById(R.id.iv_right);
		rightTitle = (TextView) view.findViewById(R.id.tv_right_title);
		centerImage = (ImageView) view.findViewById(R.id.iv_center);
		centerTitle = (TextView) view.findViewById(R.id.tv_center_title);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		bottomLine = view.findViewById(R.id.view_line);
	}

	public void showHeaderRoot() {
		headerRoot.setVisibility(VISIBLE);
	}

	public void hideHeaderRoot() {
		headerRoot.setVisibility(GONE);
	}

	public void setTitleBarBackground(int resId) {
		// An id of zero or below is ignored and the current background stays.
		if (resId > 0) {
			this.setBackgroundResource(resId);
		}
	}

	public void setTitleBarBackgroundColor(int color) {
		// Zero means no change. Because 0 is also fully transparent black, a transparent color
		// cannot be set through this method.
		if (color != 0) {
			this.setBackgroundColor(color);
		}
	}

	public ImageView getLeftImageView() {
		return leftImage;
	}

	public void showLeftImage() {
		leftImage.setVisibility(View.VISIBLE);
	}

	public void hideLeftImage() {
		leftImage.setVisibility(View.GONE);
	}

	public void setLeftDrawable(int resId) {
		// A positive id shows the image and loads it. Zero or below hides the view but leaves the
		// old image in it.
		leftImage.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		if (resId > 0) {
			leftImage.setImageResource(resId);
		}
	}

	public void setLeftDrawable(Bitmap bitmap) {
		// A null bitmap hides the image rather than clearing it, so showing it later shows the
		// previous image.
		leftImage.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
		if (bitmap != null) {
			leftImage.setImageBitmap(bitmap);
		}
	}

	public void setLeftDrawable(Drawable drawable) {
		leftImage.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
		if (drawable != null) {
			leftImage.setImageDrawable(drawable);
		}
	}

	public void setLeftDrawableOnClickListener(View.OnClickListener onClickListener) {
		// A null listener is ignored, so an existing listener cannot be removed through this
		// method. The same holds for every listener setter in this bar.
		if (onClickListener != null) {
			leftImage.setClickable(true);
			leftImage.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Replaces any listener on the left image with one that finishes the given activity through
	 * ActivityStackManager. It does not change visibility, so the image must be shown by another
	 * call.
	 */
	public void setLeftBack(final Activity activity) {
		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStackManager.finishActivityWithAnim(activity);
			}
		});
	}

	public ImageView getRightImageView() {
		return rightImage;
	}

	public void showRightImage() {
		rightImage.setVisibility(View.VISIBLE);
	}

	public void hideRightImage() {
		rightImage.setVisibility(View.GONE);
	}

	/**
	 * Same visibility rule as the left side: a positive id shows the image, anything else hides
	 * it.
	 */
	public void setRightDrawable(int resId) {
		rightImage.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		if (resId > 0) {
			rightImage.setImageResource(resId);
		}
	}

	public void setRightDrawable(Bitmap bitmap) {
		rightImage.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
		if (bitmap != null) {
			rightImage.setImageBitmap(bitmap);
		}
	}

	public void setRightDrawable(Drawable drawable) {
		rightImage.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
		if (drawable != null) {
			rightImage.setImageDrawable(drawable);
		}
	}

	public void setRightDrawableOnClickListener(View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			rightImage.setClickable(true);
			rightImage.setOnClickListener(onClickListener);
		}
	}

	public ImageView getCenterImageView() {
		return centerImage;
	}

	public void showCenterImage() {
		centerImage.setVisibility(View.VISIBLE);
	}

	public void hideCenterImage() {
		centerImage.setVisibility(View.GONE);
	}

	public void setCenterDrawable(int resId) {
		// Same rule for the center image, which keeps its old content while hidden.
		centerImage.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		if (resId > 0) {
			centerImage.setImageResource(resId);
		}
	}

	public void setCenterDrawable(Bitmap bitmap) {
		centerImage.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
		if (bitmap != null) {
			centerImage.setImageBitmap(bitmap);
		}
	}

	public void setCenterDrawable(Drawable drawable) {
		centerImage.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
		if (drawable != null) {
			centerImage.setImageDrawable(drawable);
		}
	}

	public void setCenterDrawableOnClickListener(View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			centerImage.setClickable(true);
			centerImage.setOnClickListener(onClickListener);
		}
	}

	public TextView getLeftTitleTextView() {
		return leftTitle;
	}

	public void showLeftTitle() {
		leftTitle.setVisibility(View.VISIBLE);
	}

	public void hideLeftTitle() {
		leftTitle.setVisibility(View.GONE);
	}

	public void setLeftTitleText(int textResId) {
		// Text by resource id follows the same rule. A positive id shows the title and sets its
		// text. Otherwise the title is hidden and keeps its old text.
		leftTitle.setVisibility(textResId > 0 ? View.VISIBLE : View.GONE);
		if (textResId > 0) {
			leftTitle.setText(textResId);
		}
	}

	public void setLeftTitleText(String text) {
		// TextUtils.isEmpty treats null and an empty string alike, so both hide the title.
		leftTitle.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(text)) {
			leftTitle.setText(text);
		}
	}

	/**
	 * The color applies whether or not the title is visible, so it can be set before the text.
	 */
	public void setLeftTitleTextColor(int textColor) {
		leftTitle.setTextColor(textColor);
	}

	public void setLeftTitleOnClickListener(View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			leftTitle.setClickable(true);
			leftTitle.setOnClickListener(onClickListener);
		}
	}

	public TextView getRightTitleTextView() {
		return rightTitle;
	}

	public void showRightTitle() {
		rightTitle.setVisibility(View.VISIBLE);
	}

	public void hideRightTitle() {
		rightTitle.setVisibility(View.GONE);
	}

	public void setRightTitleText(int textResId) {
		rightTitle.setVisibility(textResId > 0 ? View.VISIBLE : View.GONE);
		if (textResId > 0) {
			rightTitle.setText(textResId);
		}
	}

	public void setRightTitleText(String text) {
		// Same rule as the left title: null or empty text hides the right title.
		rightTitle.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(text)) {
			rightTitle.setText(text);
		}
	}

	public void setRightTitleTextColor(int textColor) {
		rightTitle.setTextColor(textColor);
	}

	public void setRightTitleOnClickListener(View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			rightTitle.setClickable(true);
			rightTitle.setOnClickListener(onClickListener);
		}
	}

	public TextView getCenterTitleTextView() {
		return centerTitle;
	}

	public void showCenterTitle() {
		centerTitle.setVisibility(View.VISIBLE);
	}

	public void hideCenterTitle() {
		centerTitle.setVisibility(View.GONE);
	}

	public void setCenterTitleText(int textResId) {
		centerTitle.setVisibility(textResId > 0 ? View.VISIBLE : View.GONE);
		if (textResId > 0) {
			centerTitle.setText(textResId);
		}
	}

	public void setCenterTitleText(String text) {
		// Same rule for the center title.
		centerTitle.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(text)) {
			centerTitle.setText(text);
		}
	}

	public void setCenterTitleColor(int color) {
		centerTitle.setTextColor(color);
	}

	public void setCenterTitleOnClickListener(View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			centerTitle.setClickable(true);
			centerTitle.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Only visibility is handled by this bar. Callers set progress through the returned bar.
	 */
	public ProgressBar getBottomProgressBar() {
		return progressBar;
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	public View getBottomLine() {
		return bottomLine;
	}

	/**
	 * Shows or hides the divider at the bottom of the header.
	 */
	public void showBottomLine() {
		bottomLine.setVisibility(View.VISIBLE);
	}

	public void hideBottomLine() {
		bottomLine.setVisibility(View.GONE);
	}
}
