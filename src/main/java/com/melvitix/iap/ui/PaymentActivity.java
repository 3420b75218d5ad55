/*
 * Drives a QR-code payment. initPaymentPage reads the merchant name, transaction number and card
 * list from AppConfig.qrPayInfo, and switches to a fixed-amount layout when
 * AppConfig.qrFixedAmount is set. Confirm validates the amount for the current mode and sends
 * QR1002. Its reply leads to one of three paths: a dialog that opens UnionpayActivity, a password
 * dialog, or straight to QR1003, which on success opens SucceedPageActivity and closes this page.
 * Picking a card sends QR1001 with the scanned code to refresh txnNo, while "其它" opens card
 * binding instead. payMode, txnNo and checkPin are shared state these steps read in that order.
 */
package com.melvitix.iap.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.framework.plugins.CPJump;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.ButtonInputGuard;
import com.melvitix.iap.utils.CardPicker;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.PasswordDialog;
import com.melvitix.iap.utils.SettingListener;
import com.melvitix.powerenter.PEEditText;
import com.flyco.dialog.b.a_2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 扫码付款页面
 * */
public class PaymentActivity extends IAPRootActivity implements View.OnClickListener {

	private TextView merchantNameView;// 付款商户名称
	private TextView walletText;// 选择付款方式
	private EditText amountInput;// 支付金额
	private Button confirmButton;// 提交按钮
	/**
	 * Picker labels: card numbers from AppUserCardList, with the first replaced by "钱包" and "其它"
	 * appended last.
	 */
	private ArrayList<String> wayNames;// 付款方式
	private EditText leaveWordInput;// 留言
	private LinearLayout itemLayout;
	private LinearLayout item2Layout;
	private TextView amountText2;
	/**
	 * txnNo starts from qrPayInfo and is replaced whenever a QR1001 reply arrives; QR1002 and
	 * QR1003 both send whatever value it holds at that moment.
	 */
	private String merchantName, txnNo;
	private LinearLayout paymentWayLayout;
	/**
	 * checkPin is set from the QR1002 reply and read by submitPayment, so submitPayment depends on
	 * that reply having arrived first.
	 */
	private String checkPin, offstAmount, realTxnAmount;
	/**
	 * "0" means the user types the amount into amountInput; "1" means the fixed amount from
	 * AppConfig.qrFixedAmount is shown in amountText2 and sent unchanged.
	 */
	private String payMode = "0";

	private String qrCode;// 二维码内容

	@Override
	protected boolean shouldShowTitleBar() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_payment;
	}

	@Override
	protected void initTitleBar() {
		getTitleBar().showCenterTitle();
		getTitleBar().setCenterTitleText("付款扫码");
		getTitleBar().showLeftImage();
		getTitleBar().setLeftBack(this);
	}

	@Override
	protected void initViews() {
		initPaymentPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// 校验金额
			if (!payMode.equals("0") || CommonUtils.validateAmount(PaymentActivity.this, amountInput.getText().toString())) {
				if (!payMode.equals("1") || CommonUtils.validateAmount(PaymentActivity.this, amountText2.getText().toString())) {
					if (!CommonUtils.isFastClick()) {
						submitQrPayment();// 点击提交动作
					}
				}
			}
			break;

		case R.id.payment_way:
			showWayPicker();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化付款页面控件
	 */
	@TargetApi(16)
	public void initPaymentPage() {
		// Scanned QR content; it is used only when fetchTxnNo asks for a new transaction number.
		qrCode = getIntent().getStringExtra("code");

		// 获取控件
		walletText = (TextView) findViewById(R.id.wallet);
		confirmButton = (Button) findViewById(R.id.confirm);
		merchantNameView = (TextView) findViewById(R.id.merchantName);
		amountInput = (EditText) findViewById(R.id.payment_Amount);
		leaveWordInput = (EditText) findViewById(R.id.leave_Word);
		itemLayout = (LinearLayout) findViewById(R.id.item);
		item2Layout = (LinearLayout) findViewById(R.id.item2);
		paymentWayLayout = (LinearLayout) findViewById(R.id.payment_way);
		amountText2 = (TextView) findViewById(R.id.payment_Amount2);
		// 指定二维码金额，改变布局
		if (AppConfig.qrFixedAmount != null && !AppConfig.qrFixedAmount.equals("")) {
			itemLayout.setVisibility(View.GONE);
			item2Layout.setVisibility(View.VISIBLE);
			amountText2.setText(AppConfig.qrFixedAmount);
			confirmButton.setBackgroundResource(R.drawable.done);
			payMode = "1";
		}
		// 为按钮设置监听
		confirmButton.setOnClickListener(this);
		paymentWayLayout.setOnClickListener(this);
		if (payMode.equals("0")) {
			// Only in typed-amount mode is the button drawable tied to amountInput, switching
			// between the disabled and enabled images as the input changes.
			ButtonInputGuard.create().setButton(confirmButton).addInput(amountInput).watchInputs(PaymentActivity.this, R.drawable.unabledone, R.drawable.done);
		}
		wayNames = new ArrayList<String>();
		try {
			// A JSONException stops parsing where it happens, so later fields stay unset and
			// wayNames may lack the trailing "其它"; the page still opens.
			JSONObject object = new JSONObject(AppConfig.qrPayInfo);
			// 解析数据
			merchantName = object.optString("MerName");
			txnNo = object.optString("TxnNo");
			// 设置付款商户名称
			merchantNameView.setText(merchantName);
			JSONArray AppUserCardList = object.optJSONArray("AppUserCardList");
			wayNames.clear();
			// 解析卡列表
			for (int i = 0; AppUserCardList != null && i < AppUserCardList.length(); i++) {
				wayNames.add(AppUserCardList.getJSONObject(i).optString("cardNo"));
			}
			if (!wayNames.isEmpty()) {
				wayNames.set(0, "钱包");
			}
			wayNames.add("其它");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开付款方式列表
	 */
	public void showWayPicker() {
		CardPicker.show(PaymentActivity.this, wayNames, new CardPicker.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Choosing "其它" asks for the "BankCardBind" web app and leaves the shown payment
				// way unchanged; any other item becomes the shown way and triggers a fresh
				// transaction number.
				if (wayNames.get(position).equals("其它")) {
					CPJump.askWebAppInfo(PaymentActivity.this, "BankCardBind");
				} else {
					walletText.setText(wayNames.get(position));
					fetchTxnNo();
				}
			}
		});
	}

	/**
	 * 提交扫码付款数据
	 */
	private void submitQrPayment() {
		showMaskDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		// QR1002 is the pre-check request; the amount comes from the input in mode "0" or from the
		// fixed config value in mode "1".
		params.put("TransCode", "QR1002");
		params.put("TxnNo", txnNo);
		if (payMode.equals("0")) {
			params.put("TxnAmt", amountInput.getText().toString());
		}
		if (payMode.equals("1")) {
			params.put("TxnAmt", AppConfig.qrFixedAmount);
		}
		// The "钱包" label is sent as card code "QB"; any other label is sent as the card number
		// itself.
		if (walletText.getText().toString().equals("钱包")) {
			params.put("CardNo", "QB");
		} else {
			params.put("CardNo", walletText.getText().toString());
		}
		// 网络请求数据
		AppTransUtils.sendTransaction(this, 0, params, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				final String respCode = json.optString("RespCode");
				offstAmount = json.optString("OffstAmt");
				realTxnAmount = json.optString("RealTxnAmt");
				checkPin = json.optString("CheckPin");
				String testCheckToken = json.optString("CheckToken");
				final String orderId = json.optString("OrderId");
				final String transDate = json.optString("TxnTime");
				String html = json.optString("Html");

				if (html == null) {
					html = "";
				}
				final String html2 = html;
				// params2 carries the order id, time and HTML that openUnionpay copies into its
				// intent; CardType is always sent empty.
				final JSONObject params2 = new JSONObject();
				params2.put("OrderId", orderId);
				params2.put("TxnTime", transDate);
				params2.put("Html", html2);
				params2.put("CardType", "");

				// Only RespCode "000000" goes on. CheckToken "1" takes precedence and shows the
				// reply in a dialog whose button calls openUnionpay. Otherwise CheckPin "1" asks
				// for a password, and any other value submits with an empty pin.
				if (respCode.equals("000000")) {
					System.out.println("pppppppppppppppppppppppppp   " + testCheckToken);

					if (testCheckToken.equals("1")) {

						CommonUtils.showErrorDialog(PaymentActivity.this, json, new a_2() {

							@Override
							public void onBtnClick() {
								openUnionpay(params2);
							}
						});
					}

					else if (checkPin.equals("1")) {
						PasswordDialog dialog = new PasswordDialog(PaymentActivity.this, null, "扫码付款", "请输入交易密码");
						dialog.setPasswordListener(new SettingListener() {

							@Override
							public void onSetting(final PEEditText text) {
								// The pin is encrypted with a timestamp fetched by
								// requestTransCode, so submitPayment runs only after that second
								// request answers.
								AppTransUtils.requestTransCode(PaymentActivity.this, new AppTransUtils.TransCodeCallback() {
									@Override
									public void genStimeStamp(String stimeStamp) {
										final String pin = text.encryptText(stimeStamp);
										submitPayment(pin);
									}
								});

							}
						});
						dialog.show();
					} else {
						submitPayment("");
					}
				} else {
					CommonUtils.showErrorDialog(PaymentActivity.this, json, null);
				}
			}
		}, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				CommonUtils.showErrorDialog(PaymentActivity.this, json, null);
			}
		}, maskDialog);
	}

	/**
	 * 提交交易数据
	 * 
	 * @param payPin
	 *            交易密码
	 */
	private void submitPayment(String payPin) {
		showMaskDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TransCode", "QR1003");
		params.put("TxnNo", txnNo);
		if (payMode.equals("0")) {
			params.put("TxnAmt", amountInput.getText().toString());
		}
		if (payMode.equals("1")) {
			params.put("TxnAmt", AppConfig.qrFixedAmount);
		}
		if (walletText.getText().toString().equals("钱包")) {
			params.put("CardNo", "QB");
		} else {
			params.put("CardNo", walletText.getText().toString());
		}
		// 如果验证密码，则传递密码
		if (checkPin.equals("1")) {
			params.put("PayPin", payPin);
		}
		params.put("PayerComments", leaveWordInput.getText().toString());
		params.put("DeviceType", "1");
		// 网络请求数据
		AppTransUtils.sendTransaction(this, 0, params, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				final String OrigRespCode = json.optString("OrigRespCode");
				// 请求成功
				if (OrigRespCode.equals("000000")) {
					// 解析数据
					String txnAmount = json.optString("TxnAmt");
					String offstAmt = json.optString("OffstAmt");
					// A blank discount is shown as zero, for example "优惠金额：0元".
					if (offstAmt == null || offstAmt.equals("")) {
						offstAmt = "0";
					}
					String realTxnAmt = json.optString("RealTxnAmt");
					String origRespMsg = json.optString("OrigRespMsg");
					// The merchant label is kept in AppConfig rather than passed as an intent
					// extra.
					AppConfig.succeedMerchantText = "收款商户：" + json.optString("MerchantName");
					// 跳转到成功信息页面
					Intent intent = new Intent(PaymentActivity.this, SucceedPageActivity.class);
					intent.putExtra("txnAmt", "支付成功");
					intent.putExtra("realTxnAmt", "实际支付金额：" + realTxnAmt + "元");
					intent.putExtra("offstAmt", "优惠金额：" + offstAmt + "元");
					intent.putExtra("title", "付款扫码");
					// The success page is started before this page finishes, so going back from it
					// skips the payment screen.
					ActivityStackManager.startActivityWithAnim(PaymentActivity.this, intent);
					ActivityStackManager.finishActivityWithAnim(PaymentActivity.this);
				} else {
					CommonUtils.showErrorDialog(PaymentActivity.this, json, null);
				}
			}
		}, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				CommonUtils.showErrorDialog(PaymentActivity.this, json, null);
			}
		}, maskDialog);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 启动银联
	 */
	public void openUnionpay(JSONObject json) {

		System.out.println("ppppppppppppppppppppppppp222");
		final String orderId = json.optString("OrderId");
		final String transDate = json.optString("TxnTime");
		final String cardType = json.optString("CardType");
		final String html = json.optString("Html");

		// Copies the four fields from params2 into extras under the names shown, starts the next
		// page, then closes this one.
		Intent intent = new Intent(this, UnionpayActivity.class);
		intent.putExtra("OrigMerchantSeq", orderId);
		intent.putExtra("OrigTransTime", transDate);
		intent.putExtra("CardType", cardType);
		intent.putExtra("UnionHtml", html);
		intent.putExtra("Title", "");
		ActivityStackManager.startActivityWithAnim(this, intent);

		ActivityStackManager.finishActivityWithAnim(this);

	}

	/**
	 * 获取交易流水号
	 */
	private void fetchTxnNo() {
		showMaskDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		// QR1001 exchanges the scanned code for a new transaction number; on success only txnNo
		// changes, so the next confirm uses the refreshed value.
		params.put("TransCode", "QR1001");
		params.put("QrCode", qrCode);
		params.put("DeviceType", "1");
		// 网络请求数据
		AppTransUtils.sendTransaction(this, 0, params, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				// 保存交易流水号
				txnNo = json.optString("TxnNo");
			}
		}, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				CommonUtils.showErrorDialog(PaymentActivity.this, json, null);
			}
		}, maskDialog);
	}
}
