package com.melvitix.iap.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melvitix.framework.callback.CallBackIntent;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.view.GifLoadingDialog;
import com.melvitix.iap.view.TitleBarView;

/**
 * Base of every screen: the title bar above the screen's own layout, the mask dialog that
 * transactions show and dismiss, and the hooks each screen fills in, called in this order
 * after the content is set: getLayoutId, initTitleBar, initViews.
 */
public abstract class IAPRootActivity extends FragmentActivity implements ActivityInterface {

	private static final int REQUEST_CALLBACK = 0x1234;

	/** The view that holds the title bar. */
	protected View titleLayout;
	/** The mask shown while a transaction runs; sendTransaction dismisses it. */
	protected Dialog maskDialog;

	private TitleBarView titleBar;
	private CallBackIntent callBackIntent;

	protected abstract int getLayoutId();

	protected abstract void initTitleBar();

	protected abstract void initViews();

	protected abstract boolean shouldShowTitleBar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.getInstance().pushActivity(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleBarView(this);
		titleLayout = titleBar;
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(this).inflate(getLayoutId(), root, true);
		View content = root.getChildAt(1);
		content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		maskDialog = GifLoadingDialog.newInstance(this, 60000L, new GifLoadingDialog.OnTimeoutCallback() {
			@Override
			public void onTimeout(Dialog dialog) {
			}
		});
		initTitleBar();
		initViews();
	}

	public TitleBarView getTitleBar() {
		return titleBar;
	}

	/** Hides the title bar again, as the tab that has none left it. */
	protected void updateTitleBar() {
		titleLayout.setVisibility(View.GONE);
	}

	protected Bundle getIntentExtras() {
		Bundle extras = getIntent().getExtras();
		return extras == null ? new Bundle() : extras;
	}

	/** A permission the screen needs was refused: it cannot go on. */
	protected void handlePermissionDenied() {
		finish();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void showMaskDialog() {
		if (maskDialog != null && !isFinishing()) {
			maskDialog.show();
		}
	}

	@Override
	public void hideMaskDialog() {
		if (maskDialog != null) {
			maskDialog.dismiss();
		}
	}

	public Dialog getMaskDialog() {
		return maskDialog;
	}

	@Override
	public void startActivityForResult(Intent intent, CallBackIntent callBackIntent) {
		this.callBackIntent = callBackIntent;
		startActivityForResult(intent, REQUEST_CALLBACK);
	}

	@Override
	public void setActivityResultCallback(Intent data) {
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CALLBACK && callBackIntent != null) {
			callBackIntent.onResult(data);
			callBackIntent = null;
		}
	}

	@Override
	protected void onDestroy() {
		hideMaskDialog();
		ActivityStackManager.getInstance().finishActivity(this);
		super.onDestroy();
	}
}
