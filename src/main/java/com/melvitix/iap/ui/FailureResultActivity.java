/*
 * Shows a result message passed in by the calling screen. The extras content and title fill the
 * text and title views only when both are present; otherwise the layout's own text stays. The
 * single button closes the screen.
 */
package com.melvitix.iap.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;

public class FailureResultActivity extends IAPRootActivity implements View.OnClickListener {

	private String titleText = "";
    private String defaultText = "";

	@Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
	protected int getLayoutId() {
		return R.layout.activity_failure_result;
	}

	@Override
	protected void initTitleBar() {
		getTitleBar().showHeaderRoot();
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		String content = intent.getStringExtra("content");
		// May be null when the caller sets no title; the check below then leaves both views
		// unchanged.
		titleText = intent.getStringExtra("title");
		TextView titleView = (TextView) findViewById(R.id.title);
		TextView textView = (TextView) findViewById(R.id.text);
        if (titleText != null &&content != null) {
            textView.setText(content);
            titleView.setText(titleText);
        }
        ((Button) findViewById(R.id.bt_go_login)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only bt_go_login is wired to this listener; it finishes the activity with the stack
		// manager's animation.
		if (v.getId() == R.id.bt_go_login) {
			ActivityStackManager.finishActivityWithAnim(this);
		}
	}
}
