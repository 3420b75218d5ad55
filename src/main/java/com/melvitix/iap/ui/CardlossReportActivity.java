/*
 * Collects a name, ID number and transaction password for a card-loss report and checks them when
 * submit is tapped. If they pass, a two-button confirmation dialog opens, and confirming starts
 * ModifyLoginpswResuActivity. validateInput shows problems through showMessage.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.ButtonInputGuard;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

public class CardlossReportActivity extends IAPRootActivity implements
		View.OnClickListener {
	private EditText nameEdit;
	private EditText idNoEdit;
	private EditText transPswEdit;
	private Button submitButton;

	private String pendingCardNo;
	private String pendingReason;
	private String pendingAccount;

	@Override
	protected boolean shouldShowTitleBar() {
		// Returns false, and initTitleBar also hides the header root; the layout's iv_exit icon
		// closes the screen instead.
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cardloss_report;
	}

	@Override
	protected void initTitleBar() {
		getTitleBar().hideHeaderRoot();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void initViews() {
		((ImageView) findViewById(R.id.iv_exit)).setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.bt_golossreport);
		submitButton.setOnClickListener(this);

		nameEdit = (EditText)findViewById(R.id.et_name);
		idNoEdit = (EditText)findViewById(R.id.et_idno);
		transPswEdit = (EditText)findViewById(R.id.et_transpsw);

		// Registers the submit button and all three fields with ButtonInputGuard, together with
		// two drawables; validateInput never checks the name field.
		ButtonInputGuard.create()
						.setButton(submitButton)
						.addInput(nameEdit)
						.addInput(idNoEdit)
						.addInput(transPswEdit)
						.watchInputs(this,
								R.drawable.unabledone, R.drawable.done);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_golossreport:
			// Both branches return early when CommonUtils.isFastClick reports true, so a repeated
			// tap skips the action.
			if(CommonUtils.isFastClick()){
				return;
			}
			if(validateInput()){
				showLossConfirmDialog(CardlossReportActivity.this);
			}
			break;
		case R.id.iv_exit:
			if(CommonUtils.isFastClick()){
				return;
			}
			ActivityStackManager.finishActivityWithAnim(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops at the first failure and shows one message, checking in this order: empty ID, ID
	 * shorter than 18 characters, empty password. The empty checks trim, but the length check
	 * counts the raw text, so 17 digits plus a trailing space pass it.
	 */
	private boolean validateInput(){
		boolean isValidate = false;

		if(TextUtils.isEmpty(idNoEdit.getText().toString().trim())){
			showMessage("证件号不能为空");
		}else if(idNoEdit.length()<18){
			showMessage("身份证号码不符合格式要求");
		}else if(TextUtils.isEmpty(transPswEdit.getText().toString().trim())){
			showMessage("交易密码不能为空");
		}else{
			isValidate = true;
		}
		return isValidate;
	}

	/**
	 * Shows msg in a titled dialog whose single button only cancels it.
	 */
	private void showMessage(String msg){
		final b_2 dialog = DialogUtils.createTitledDialog(this,msg);
		b_2 customDialog = (b_2)(dialog.g(1));
		customDialog.a(new String[]{"确定"});
		dialog.a(new a_2[] { new a_2() {

					@Override
					public void onBtnClick() {
						dialog.cancel();
					}
				} });
		dialog.show();
	}


	private void showLossConfirmDialog(Context context){
		final b_2 dialog = DialogUtils.createTitledDialog(context,"确定要挂失市民卡（尾号9090）？");
		b_2 customDialog = (b_2)(dialog.g(2));
		customDialog.a(new String[]{"取消", "确定"});
		// The first button only cancels; the second cancels, then starts
		// ModifyLoginpswResuActivity without finishing this activity.
		dialog.a(new a_2[] { new a_2() {

					@Override
					public void onBtnClick() {
						dialog.cancel();
					}
				},
				new a_2() {

					@Override
					public void onBtnClick() {
						dialog.cancel();


						Intent intent = new Intent(CardlossReportActivity.this,ModifyLoginpswResuActivity.class);
						startActivity(intent);
					}
				} });
		dialog.show();
	}
}
