/*
 * Shows a pushed message: bindViews puts the "Atitle" and "msg" intent extras into the title and
 * content text views, under a "消息中心" title bar with a back arrow.
 */
package com.melvitix.iap.ui;

import android.content.Intent;
import android.widget.TextView;

import com.cn.tzsmk.R;

/**
 *
 * @Description: 推送消息展示页面
 */
public class PushActivity extends IAPRootActivity {

	private TextView titleView, contentView;

	@Override
	protected boolean shouldShowTitleBar() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_push;
	}

	@Override
	protected void initTitleBar() {
		getTitleBar().showCenterTitle();
		getTitleBar().setCenterTitleText("消息中心");
		getTitleBar().showLeftImage();
		getTitleBar().setLeftBack(this);
	}

	@Override
	protected void initViews() {
		bindViews();
	}

	private void bindViews() {
		// 获得控件
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		// 获得推送的消息，并显示
		Intent intent = getIntent();
		// A missing extra gives null, which setText displays as empty text.
		String title = intent.getStringExtra("Atitle");
		String content = intent.getStringExtra("msg");
		titleView.setText(title);
		contentView.setText(content);
	}

}
