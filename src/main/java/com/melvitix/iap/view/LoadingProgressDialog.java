/*
 * Shows a progress dialog that cannot be cancelled, with an indeterminate bar and the message from
 * the constructor in its title view. The window is sized to a fixed share of the screen.
 */
package com.melvitix.iap.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.tzsmk.R;

public class LoadingProgressDialog extends Dialog {

	private TextView tipView;
	private TextView titleView;
	private ProgressBar progressBar;
	private String message;

	public LoadingProgressDialog(Context context, String message) {
		super(context, R.style.HorizontalProgressDialog);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_progress);

		// The size is set on the window attributes after setContentView. On a 1080x1920 screen the
		// window becomes 648 wide (60%) and 384 tall (20%).
		Window window = this.getWindow();
		int height = getContext().getResources().getDisplayMetrics().heightPixels;
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = (int) (height * 0.2);
		lp.width = (int) (width * 0.6);
		window.setAttributes(lp);
		
		tipView = (TextView) findViewById(R.id.tv_tips);
		titleView = (TextView) findViewById(R.id.tv_title);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		progressBar.setIndeterminate(true);
		// onCreate runs once per dialog, so the message passed to the constructor is the one
		// shown.
		titleView.setText(message);

		// Neither the back key nor a touch outside closes it, so callers must dismiss it.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}
}
