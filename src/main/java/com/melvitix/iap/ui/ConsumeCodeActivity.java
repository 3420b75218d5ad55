/*
 * Shows a payment code for the chosen card or wallet as both a CODE_128 barcode and a QR code,
 * then polls the server until the payment is settled. requestPayCode sends QR1000, draws qrNo and
 * fills the card list. The first code it draws starts a five-second poll whose onFinish calls
 * queryPayStatus (QR1005) and then schedules itself again. Depending on AddStatus, the poll
 * confirms with QR1006, asks for a PIN that submitPayPin sends, or opens a result page. The fields
 * qrNo, upReserved, cardNo, codeShown and the two timers are shared by these callbacks, and
 * onDestroy or a card change cancels the timers.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.csii.mobile.zxing.QrCodeGenerator;

import com.cn.tzsmk.R;
import com.melvitix.framework.plugins.CPJump;
import com.melvitix.iap.bean.CardNoList;
import com.melvitix.iap.navigation.UrlNavigator;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.CardPicker;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.PasswordDialog;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.utils.SettingListener;
import com.melvitix.iap.view.ToastUtils;
import com.melvitix.powerenter.PEEditText;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeCodeActivity extends IAPRootActivity implements View.OnClickListener {

	private ImageView exitView;
	private ImageView scanCodeView;
	private ImageView busCodeView;
	private ImageView barcodeView;
	private ImageView codeView;
	private TextView showNumsView;
	private TextView payNameView;
	private RelativeLayout queryCardLayout;
	/**
	 * Code value from the latest QR1000 reply; it is drawn as both images, shown as text by the
	 * barcode tap, and sent as QrNo by queryPayStatus.
	 */
	private String qrNo;
	/**
	 * Token taken from each QR1005 reply and from the PIN-bound QR1000 reply, and echoed as
	 * UpReserved in the QR1006 requests.
	 */
	private String upReserved;
	CountDownTimer timer;
	CountDownTimer pollTimer;
	/**
	 * False until a code has been drawn; requestPayCode starts polling only while it is false, so
	 * refreshing the same card does not stack a second poll. Card selection resets it so that the
	 * new code gets its own poll.
	 */
	private boolean codeShown = false;
	/**
	 * Lets the first card of the list become the displayed default only once, so later refreshes
	 * keep the label the user picked.
	 */
	private boolean firstLoad = true;
	private String cardNo;
	/**
	 * Display labels and raw card numbers for the picker, filled in the same loop so that a picked
	 * index maps back to the number sent as CardNo.
	 */
	ArrayList<String> cardNames = new ArrayList<>();
	ArrayList<String> cardNumbers = new ArrayList<>();
	/**
	 * Static, so the three-second throttle in requestPayCode spans every instance of this activity
	 * in the process. Example: a request at 10000 ms blocks a refresh at 12000 ms (difference 2000
	 * < 3000) but allows one at 13000 ms.
	 */
	private static long lastRequestTime = 0;

	@Override
	protected boolean shouldShowTitleBar() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_consume;
	}

	@Override
	protected void initTitleBar() {
		getTitleBar().hideHeaderRoot();
	}

	@Override
	protected void initViews() {
		// Raises the screen brightness and sets FLAG_SECURE, which keeps the window out of
		// screenshots and non-secure displays while the code is visible.
		ScreenUtil.setScreenBrightness(this, 200);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		payNameView = (TextView) findViewById(R.id.payname);
		exitView = (ImageView) findViewById(R.id.iv_exit);
		exitView.setOnClickListener(this);
		scanCodeView = (ImageView) findViewById(R.id.scancode);
		scanCodeView.setOnClickListener(this);
		busCodeView = (ImageView) findViewById(R.id.buscode);
		busCodeView.setOnClickListener(this);
		queryCardLayout = (RelativeLayout) findViewById(R.id.query_card);
		queryCardLayout.setOnClickListener(this);
		barcodeView = (ImageView) findViewById(R.id.getbarcodeconsume);
		barcodeView.setOnClickListener(this);
		codeView = (ImageView) findViewById(R.id.consumecode);
		showNumsView = (TextView) findViewById(R.id.shownums);
		findViewById(R.id.customer_code_question).setOnClickListener(this);
		findViewById(R.id.tv_paycode_refresh).setOnClickListener(this);

		// The views must be bound before this call, because requestPayCode reads queryCardLayout
		// and payNameView to choose the CardNo.
		requestPayCode();

		onPayCodeLoaded();
	}

	/**
	 * Asks the server with QR1005 whether the displayed code has been used, and acts on the reply;
	 * the poll timer calls it every five seconds.
	 */
	private void queryPayStatus() {
		HashMap<String, String> values = new HashMap<>();
		values.put("TransCode", "QR1005");
		// Same card rule as requestPayCode: QB unless the card row is visible and the label is not
		// the wallet label, in which case the selected cardNo is sent.
		values.put("CardNo", "QB");
		if (queryCardLayout.getVisibility() == View.VISIBLE && !payNameView.getText().toString().equals("APP钱包")) {
			values.put("CardNo", cardNo);
		}
		values.put("QrNo", qrNo);
		AppTransUtils.sendTransaction(this, 0, values, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {

				String respMsg = json.optString("RespMsg");
				final String respCode = json.optString("RespCode");
				// Stored before the RespCode check so that a later QR1006 from requestPayConfirm
				// or submitPayPin sends the token from this reply.
				upReserved = json.optString("UpReserved");
				if (respCode.equals("000000")) {
					String addStatus = json.optString("AddStatus");
					String checkPin = json.optString("CheckPin");
					String amount = json.optString("TxnAmt");
					String merName = json.optString("MerName");
					// AddStatus 0 falls through with no action, so the poll simply asks again five
					// seconds later.
					if (!addStatus.equals("0")) {
						// With CheckPin 1, the payment is confirmed through requestPayConfirm
						// without asking for a PIN.
						if (addStatus.equals("1") && checkPin.equals("1")) {
							requestPayConfirm();
						} else if (addStatus.equals("1") && checkPin.equals("0")) {
							// 停止计时器，然后弹出密码框
							if (timer != null) {
								timer.cancel();
							}
							if (pollTimer != null) {
								pollTimer.cancel();
							}
							final PasswordDialog passwordDialog = new PasswordDialog(ConsumeCodeActivity.this, null, "付款码",
									"请输入交易密码");
							passwordDialog.setPasswordListener(new SettingListener() {
								@Override
								public void onSetting(final PEEditText editText) {
									// The PIN is encrypted with a session id fetched by
									// requestTransCode, so encryption can only happen inside this
									// callback.
									AppTransUtils.requestTransCode(ConsumeCodeActivity.this, new AppTransUtils.TransCodeCallback() {
										@Override
										public void genStimeStamp(String sessionId) {
											String payPin2 = editText.encryptText(sessionId);
											submitPayPin(payPin2);

										}
									});
								}
							});
							passwordDialog.show();
						} else if (addStatus.equals("2")) {
							Intent i = new Intent(ConsumeCodeActivity.this, SucceedPageActivity.class);
							i.putExtra("txnAmt", "支付成功");
							i.putExtra("realTxnAmt", "支付金额:" + amount);
							i.putExtra("offstAmt", "商户名称:" + merName);
							i.putExtra("title", "付款码");
							ActivityStackManager.startActivityWithAnim(ConsumeCodeActivity.this, i);
							ActivityStackManager.finishActivityWithAnim(ConsumeCodeActivity.this);
						} else {
							Intent intent = new Intent(ConsumeCodeActivity.this, FailureResultActivity.class);
							intent.putExtra("content", respMsg);
							intent.putExtra("title", "付款码");
							startActivity(intent);
							ActivityStackManager.finishActivityWithAnim(ConsumeCodeActivity.this);
						}
					}
				} else {
					CommonUtils.showErrorDialog(ConsumeCodeActivity.this, json, null);
				}
			}
		}, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				CommonUtils.showErrorDialog(ConsumeCodeActivity.this, json, null);
			}
		}, maskDialog);
	}

	/**
	 * Sends QR1006 with the stored upReserved to confirm a payment that needs no PIN. Only a
	 * non-000000 reply produces feedback here; the poll, which keeps running, reports the outcome.
	 */
	private void requestPayConfirm() {

		showMaskDialog();
		HashMap<String, String> values = new HashMap<>();
		values.put("TransCode", "QR1006");
		values.put("UpReserved", upReserved);
		AppTransUtils.sendTransaction(this, 0, values, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				final String respCode = json.optString("RespCode");
				if (!respCode.equals("000000")) {
					CommonUtils.showErrorDialog(ConsumeCodeActivity.this, json, null);
				}
			}
		}, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				CommonUtils.showErrorDialog(ConsumeCodeActivity.this, json, null);
			}
		}, maskDialog);
	}

	/**
	 * Empty hook, called after requestPayCode from initViews and from card selection.
	 */
	public void onPayCodeLoaded() {

	}

	/**
	 * Each call creates a fresh five-second timer with one-second ticks; onFinish queries the
	 * status and then calls startPolling again, so polling repeats until pollTimer is cancelled.
	 */
	public void startPolling() {

		pollTimer = new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long paramLong) {
				// 倒计时
				if (!getActivity().isFinishing()) {
				}
			}

			@Override
			public void onFinish() {
				System.out.println("AAAAAAAAAAAAAAAAAAAA222");
				queryPayStatus();
				// 确认支付状态后无论是否支付成功都要继续轮询
				startPolling();

			}
		};
		pollTimer.start();
	}

	/**
	 * Fetches a new payment code with QR1000 and draws it. A request less than 3000 ms after
	 * lastRequestTime only shows a toast.
	 */
	private void requestPayCode() {
		
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastRequestTime) < 3000) {
			ToastUtils.show(this, "二维码请求过于频繁，请稍后再试");
		} else {
			// Stamped when the request is sent and again when the reply arrives, so the
			// three-second window counts from the later of the two.
			lastRequestTime = currentTime;
			// 请求二维码
			showMaskDialog();

			HashMap<String, String> values = new HashMap<>();
			values.put("TransCode", "QR1000");
			// The card row becomes visible only after a reply with RespCode 000000, so the first
			// request from initViews always sends QB.
			values.put("CardNo", "QB");
			if (queryCardLayout.getVisibility() == View.VISIBLE && !payNameView.getText().toString().equals("APP钱包")) {
				values.put("CardNo", cardNo);
			}
			values.put("QrConsumeType", "0");
			values.put("DeviceType", "1");
			Logger.d("pppppppppppppppppppppppppppppppppppppppp    " + values.toString(), new Object[0]);
			AppTransUtils.sendTransaction(this, 0, values, new JsonHandler() {

				@Override
				public void execute(JSONObject json) throws Exception {
					lastRequestTime = System.currentTimeMillis();
					final String respMsg = json.optString("RespMsg");
					final String respCode = json.optString("RespCode");
					final String checkToken = json.optString("CheckToken");
					final String checkPin = json.optString("CheckPin");
					final String orderId = json.optString("OrderId");
					final String txnTime = json.optString("TxnTime");
					final String html = json.optString("Html");
					// Collects the order fields that jumpToUnionpay reads if the reply asks for
					// token checking; CardType is left empty.
					final JSONObject request = new JSONObject();
					String unionpayhtml = null;
					if (html == null) {
						unionpayhtml = "";
					} else {
						unionpayhtml = html;
					}
					request.put("OrderId", orderId);
					request.put("TxnTime", txnTime);
					request.put("Html", unionpayhtml);
					request.put("CardType", "");
					qrNo = json.optString("QrNo");
					if (respCode.equals("000000")) {
						// CheckToken 1 shows the reply as a dialog whose button leads to
						// jumpToUnionpay; no code is drawn in that case.
						if (checkToken.equals("1")) {
							CommonUtils.showErrorDialog(ConsumeCodeActivity.this, json, new com.flyco.dialog.b.a_2() {
								@Override
								public void onBtnClick() {

									jumpToUnionpay(request);
								}
							});
						} else {
							if (!codeShown) {
								// 第一次显示才开启轮询
								startPolling();
							}

							codeShown = true;

							// CheckPin 1 also asks for the PIN; payWithPin then requests a
							// PIN-bound code and redraws both images over the ones drawn below.
							if (checkPin.equals("1")) {
								final PasswordDialog passwordDialog = new PasswordDialog(ConsumeCodeActivity.this, null, "付款码",
										"请输入交易密码");
								passwordDialog.setPasswordListener(new SettingListener() {
									@Override
									public void onSetting(final PEEditText text) {
										AppTransUtils.requestTransCode(ConsumeCodeActivity.this, new AppTransUtils.TransCodeCallback() {
											@Override
											public void genStimeStamp(String sessionId) {
												String payPin = text.encryptText(sessionId);
												payWithPin(payPin);
											}
										});
									}
								});
								passwordDialog.show();
							}
							showNumsView.setVisibility(View.VISIBLE);
							Bitmap barBitmap = createBarcodeBitmap(qrNo);
							barcodeView.setImageBitmap(barBitmap);
							// The QR side is two thirds of the screen width, with the division
							// done first: a 1080 px screen gives 1080 / 3 * 2 = 720 px.
							Bitmap bitmap = new QrCodeGenerator(ConsumeCodeActivity.this).createQrCode(qrNo,
									ScreenUtil.getScreenWidth(ConsumeCodeActivity.this) / 3 * 2);
							codeView.setImageBitmap(bitmap);
							// 解析卡列表信息
							if (json != null) {
								queryCardLayout.setVisibility(View.VISIBLE);

								JSONArray cardNoList = json.optJSONArray("CardNoList");

								// Both lists are cleared first so that repeated refreshes do not
								// append duplicate entries.
								cardNames.clear();
								cardNumbers.clear();

								for (int i = 0; i < cardNoList.length(); i++) {
									// QB is the wallet entry and is stored under the wallet label.
									// Other numbers are masked with maskMiddle for display, while
									// cardNumbers keeps them unmasked.
									String cardNo = cardNoList.getJSONObject(i).optString("cardNo").toString();
									if (cardNo != null && cardNo.equals("QB")) {
										cardNo = "APP钱包";
									}
									if (cardNo != null) {
										if (!cardNo.equals("APP钱包")) {
											cardNames.add(CommonUtils.maskMiddle(cardNo));
										} else {
											cardNames.add(i, cardNo);
										}
										cardNumbers.add(i, cardNo);
									}
								}

								// The first entry of the list becomes the default card, applied
								// only while firstLoad is true.
								String defaultCardNo = cardNoList.getJSONObject(0).optString("cardNo").toString();
								if (defaultCardNo != null && defaultCardNo.equals("QB")) {
									defaultCardNo = "APP钱包";
								}
								if (defaultCardNo != null && firstLoad) {
									if (!defaultCardNo.equals("APP钱包")) {
										// 默认取第一张卡
										cardNo = defaultCardNo;
										payNameView.setText(CommonUtils.maskMiddle(cardNo));
									} else {
										payNameView.setText(String.valueOf(defaultCardNo));
									}
									firstLoad = false;
								}
							}
						}
					} else {

						CommonUtils.showErrorDialog(ConsumeCodeActivity.this, json, null);
					}
				}
			}, new JsonHandler() {
				@Override
				public void execute(JSONObject json) throws Exception {
					CommonUtils.showErrorDialog(ConsumeCodeActivity.this, json, null);
				}
			}, maskDialog);
		}
	}

	/**
	 * Taps on exit, scan, barcode and bus code are guarded by isFastClick. Refresh has no guard
	 * here because requestPayCode throttles it instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_exit:
			if (!CommonUtils.isFastClick()) {
				ActivityStackManager.finishActivityWithAnim(this);
			}
			break;
		case R.id.scancode:
			if (!CommonUtils.isFastClick()) {
				UrlNavigator.requestCameraAndScan(this);
			}
			break;
		case R.id.tv_paycode_refresh:
			requestPayCode();
			break;
		case R.id.customer_code_question:
			ToastUtils.show(this, "单笔限额200元，日限额500元。");
			break;
		case R.id.getbarcodeconsume:
			if (!CommonUtils.isFastClick()) {
				// Shows the current qrNo as text under the barcode.
				showNumsView.setText(qrNo);
			}
			break;
		case R.id.buscode:
			if (!CommonUtils.isFastClick()) {
				// 跳到乘车码页面
				Intent i = new Intent(this, BusCodeActivity.class);
				startActivity(i);
				ActivityStackManager.finishActivityWithAnim(this);
			}
			break;
		case R.id.query_card:
			// 弹出银行卡列表
			showCardSelectDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a titled dialog with a single confirm button that closes the dialog and opens
	 * HomeActivity.
	 */
	private void showErrorDialog(String content) {
		final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(this, content);
		((com.flyco.dialog.d.b_2) dialog.g(1))
				.a(new String[] { "确定" });
		dialog.a(new OnBtnClickL[] { new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.cancel();
				Intent it = new Intent(ConsumeCodeActivity.this, HomeActivity.class);
				startActivity(it);
			}
		} });

		dialog.show();
	}

	// 生成条形码
	public Bitmap createBarcodeBitmap(String codeNum) throws WriterException {
		// Encodes codeNum as CODE_128 at screen width by 150 px and copies the BitMatrix into an
		// ARGB_8888 bitmap. Pixel (x, y) sits at index y * width + x, so a 1080 px wide matrix
		// needs 1080 * 150 = 162000 ints. Set bits become opaque black; the others stay 0, which
		// is fully transparent in ARGB. A WriterException from the encoder propagates to the
		// caller.
		int BLACK = 0xff000000;

		MultiFormatWriter barcodeFormatWriter = new MultiFormatWriter();
		int widthSize = ScreenUtil.getScreenWidth(this);
		int heightSize = 150;
		// 设置条形码的宽和高
		BitMatrix bitMatrix = barcodeFormatWriter.encode(codeNum, BarcodeFormat.CODE_128, widthSize,
				heightSize);
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		// 设置条形码的像素
		int[] pixels = new int[width * height];
		// 设置条形码的颜色
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (bitMatrix.get(x, y)) {
					pixels[y * width + x] = BLACK;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Cancels both timers so that the self-rescheduling poll stops sending QR1005 once the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 选择银行卡弹出框
	 */
	public void showCardSelectDialog() {
		// Opens the picker over cardNames; choosing an entry switches CardNo and fetches a fresh
		// code for it.
		CardPicker.show(this, cardNames, new CardPicker.ItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// The 其它 entry opens the card-binding web app instead of switching cards.
				if (cardNames.get(position).equals("其它")) {
					CPJump.askWebAppInfo(ConsumeCodeActivity.this, "BankCardBind");
				} else {
					// Resetting codeShown lets the new code start its own poll after the old
					// timers are cancelled below.
					codeShown = false;
					cardNo = cardNumbers.get(position).toString();
					payNameView.setText(cardNames.get(position).toString());
					if (timer != null) {
						timer.cancel();
					}
					if (pollTimer != null) {
						pollTimer.cancel();
					}
					// Zeroing the timestamp means the three-second throttle never blocks a card
					// switch.
					lastRequestTime = 0;
					requestPayCode();
					onPayCodeLoaded();
				}
			}
		});
	}

	/**
	 * 跳转到银联插件支付页面
	 */
	public void jumpToUnionpay(JSONObject bean) {
		// Copies the order fields gathered in requestPayCode into extras for UnionpayActivity,
		// then finishes this screen.
		String orderId = bean.optString("OrderId");
		String transTime = bean.optString("TxnTime");
		String unionPayType = bean.optString("CardType");
		String unionpayhtml = bean.optString("Html");
		Intent intent = new Intent(this, UnionpayActivity.class);
		intent.putExtra("OrigMerchantSeq", orderId);
		intent.putExtra("OrigTransTime", transTime);
		intent.putExtra("CardType", unionPayType);
		intent.putExtra("UnionHtml", unionpayhtml);// 银联支付的html
		intent.putExtra("Title", "");

		ActivityStackManager.startActivityWithAnim(this, intent);
		ActivityStackManager.finishActivityWithAnim(this);
	}

	/**
	 * 输入交易密码后确认支付
	 */
	private void submitPayPin(String payPin) {

		// Sends QR1006 with the encrypted PIN and the upReserved from the last QR1005 reply. On
		// 000000, polling resumes so that the next QR1005 reports the result; the second handler
		// goes straight to the failure page with RespMsg.
		showMaskDialog();
		HashMap<String, String> values = new HashMap<>();
		values.put("TransCode", "QR1006");// 输入密码信息的信息确认
		values.put("UpReserved", upReserved);
		values.put("PayPin", payPin);
		AppTransUtils.sendTransaction(this, 0, values, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				String respMsg = json.optString("RespMsg");
				final String respCode = json.optString("RespCode");
				if (respCode.equals("000000")) {
					startPolling();
				} else {

					CommonUtils.showErrorDialog(ConsumeCodeActivity.this, json, null);
				}
			}
		}, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				String respMsg = json.optString("RespMsg");
				Intent intent = new Intent(ConsumeCodeActivity.this, FailureResultActivity.class);
				intent.putExtra("content", respMsg);
				intent.putExtra("title", "付款码");
				startActivity(intent);
				ActivityStackManager.finishActivityWithAnim(ConsumeCodeActivity.this);
			}
		}, maskDialog);
	}

	/**
	 * 带交易密码请求付款码
	 */
	private void payWithPin(String payPin) {
		// Requests a PIN-bound code with QR1000 using the same card rule as requestPayCode, then
		// redraws both images and saves the card list.
		showMaskDialog();
		SharedPreferences pre = getSharedPreferences("paycard", Context.MODE_PRIVATE);
		String cardNo = queryCardLayout.getVisibility() == View.VISIBLE && !payNameView.getText().toString().equals("APP钱包") ? this.cardNo : "QB";
		HashMap<String, String> values = new HashMap<>();
		values.put("TransCode", "QR1000");
		values.put("CardNo", cardNo);
		values.put("QrConsumeType", "0");
		values.put("DeviceType", "1");
		values.put("PayPin", payPin);
		AppTransUtils.sendTransaction(this, 0, values, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				String respMsg = json.optString("RespMsg");
				final String respCode = json.optString("RespCode");
				if (respCode.equals("000000")) {
					codeShown = true;
					showNumsView.setVisibility(View.VISIBLE);
					Bitmap barBitmap = createBarcodeBitmap(json.optString("QrNo"));
					barcodeView.setImageBitmap(barBitmap);

					SharedPreferences sp = getSharedPreferences("image", MODE_PRIVATE);
					String imgPath = sp.getString("imgPath", "");
					Bitmap icon = null;
					// A saved image path in the image preferences supplies the QR logo; otherwise
					// the icon_my drawable is used. Either source is scaled to 55 x 55 px, so a
					// 110 x 220 source gives factors 0.5 and 0.25.
					if (!TextUtils.isEmpty(imgPath)) {
						Bitmap codeBitmap = BitmapFactory.decodeFile(imgPath);
						int width = codeBitmap.getWidth();
						int height = codeBitmap.getHeight();
						// 设置想要的大小
						int newWidth = 55;
						int newHeight = 55;
						// 计算缩放比例
						float scaleWidth = ((float) newWidth) / width;
						float scaleHeight = ((float) newHeight) / height;
						// 取得想要缩放的matrix参数
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						// 得到新的图片
						icon = Bitmap.createBitmap(codeBitmap, 0, 0, width, height, matrix, true);
					} else {
						Bitmap iconbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_my);
						int iconwidth = iconbitmap.getWidth();
						int iconheight = iconbitmap.getHeight();
						// 设置想要的大小
						int newWidth = 55;
						int newHeight = 55;
						// 计算缩放比例
						float scaleWidth = ((float) newWidth) / iconwidth;
						float scaleHeight = ((float) newHeight) / iconheight;
						// 取得想要缩放的matrix参数
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						// 得到新的图片
						icon = Bitmap.createBitmap(iconbitmap, 0, 0, iconwidth, iconheight, matrix, true);
					}
					// qrNo and upReserved are replaced from this reply, so later status queries
					// and confirmations use the PIN-bound code.
					qrNo = json.optString("QrNo");
					upReserved = json.optString("UpReserved");
					// This logo version is drawn at half the screen width, for example 540 px on a
					// 1080 px screen.
					Bitmap bitmap = new QrCodeGenerator(ConsumeCodeActivity.this).createQrCodeWithLogo(qrNo,
							ScreenUtil.getScreenWidth(ConsumeCodeActivity.this) / 2, icon);
					codeView.setImageBitmap(bitmap);
					try {
						JSONArray cardNoList = json.optJSONArray("CardNoList");
						ArrayList<CardNoList> arrayList = new ArrayList<>();
						// Each card's type and number are written to the cardlist preferences as
						// cardType<i> and cardNo<i>, with length holding the count, so indexes
						// from 0 to length-1 can be read back.
						for (int i = 0; i < cardNoList.length(); i++) {
							JSONObject jsonCard = cardNoList.getJSONObject(i);
							CardNoList card = new Gson().fromJson(jsonCard.toString(), CardNoList.class);
							String cardType = card.getcardType();
							String cardNo1 = card.getcardNo();
							SharedPreferences sprf = getSharedPreferences("cardlist", Context.MODE_PRIVATE);
							sprf.edit().putInt("length", cardNoList.length()).commit();
							sprf.edit().putString("cardType" + i, cardType).commit();
							sprf.edit().putString("cardNo" + i, cardNo1).commit();

							CardNoList cardNo2 = new CardNoList();
							arrayList.add(cardNo2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					CommonUtils.showErrorDialog(ConsumeCodeActivity.this, json, null);
				}
			}
		}, new JsonHandler() {
			@Override
			public void execute(JSONObject json) throws Exception {
				CommonUtils.showErrorDialog(ConsumeCodeActivity.this, json, null);
			}
		}, maskDialog);
	}
}
