/*
 * Shows a bus-ride payment screen. It asks the server for a code number, pads it with random
 * digits, and draws it as a Code 128 barcode and a QR image. The user can also switch the paying
 * card. requestBusCode sends TransCode QR1000; on its first success it starts refreshTimer, whose
 * onFinish sends requestQrStatus (QR1005) and restarts itself, so the status is polled every 5
 * seconds until something cancels the timer. Each status reply picks the next step:
 * confirmBusPayment, a password dialog that leads to payWithPin, or a success or failure screen.
 * Fields such as qrNo, upReserved, selectedCardNo and timerStarted carry state between these
 * asynchronous replies.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.csii.mobile.zxing.QrCodeCreator;

import com.cn.tzsmk.R;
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
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusCodeActivity extends IAPRootActivity implements View.OnClickListener {
    private TextView numberText;
    private ImageView qrImage;
    private ImageView barcodeImage;
    private ImageView scanView;
    private ImageView payCodeView;
    /**
     * Keeps requestBusCode from stacking a second polling timer. It becomes true after a
     * successful code reply and goes back to false whenever the timers are cancelled for a
     * password dialog or a card switch.
     */
    private boolean timerStarted = false;
    private TextView payNameText;
    private ImageView exitView;
    private RelativeLayout cardQueryLayout;
    /**
     * Code number from the latest QR1000 reply. Each QR1005 poll sends it back, and tapping the
     * barcode shows it as text.
     */
    private String qrNo;
    /**
     * Overwritten by every QR1005 reply and by requestBusCodeWithPin, then sent to QR1006. So
     * confirmBusPayment and payWithPin depend on a status reply having arrived first.
     */
    private String upReserved;  //返回的upReserved
    /**
     * cardNames and cardNumbers are parallel lists filled from the same CardNoList at matching
     * indices. showCardPicker displays cardNames and reads cardNumbers at the tapped position, so
     * both lists must always be cleared and filled together.
     */
    ArrayList<String> cardNames = new ArrayList<String>();
    ArrayList<String> cardNumbers = new ArrayList<String>();

    private String cardType;
    /**
     * Full card number sent as CardNo whenever the label is not the wallet label "APP钱包". It stays
     * null until the default card or a picker choice sets it.
     */
    private String selectedCardNo; //选择的卡号
    /**
     * Three random digits, then qrNo, then three more. For example, "482" + qrNo + "017". Both
     * images in requestBusCode are drawn from this padded value, not from bare qrNo.
     */
    private String qrContent;
    /**
     * Lets the first card of the first card list become the label only once, so later code
     * refreshes do not overwrite the user's pick.
     */
    private boolean defaultCardPending = true;
    /**
     * Static, so the 3-second request window is shared across instances of this screen.
     * showCardPicker resets it to 0 so a card switch always gets through.
     */
    private static long lastRequestTime = 0; // 上次请求时间戳（毫秒）

    /**
     * refreshTimer drives the status polling. Both timers are cancelled before password dialogs,
     * on card switch and in onDestroy, each behind a null check.
     */
    CountDownTimer refreshTimer, barcodeTimer;
    private final String tipText = "现支持APP钱包及中银通、中国银行、农商行（泰州、姜堰、兴化、泰兴、靖江）借记卡刷码乘车，若无上述银行卡，请用绑定银行卡向APP钱包充值后使用，暂不支持换乘优惠。";


    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bus_code;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();

    }

    /**
     * Delegates to initViews, which does all the view wiring and sends the first code request.
     */
    protected void initLayout() {
        initViews();
    }


    @Override
    public void initViews() {
        ScreenUtil.setScreenBrightness(this, 200);
        // FLAG_SECURE stops screenshots and screen recordings from capturing the window, and
        // blanks it in the recent-apps preview, so the payment codes cannot be captured that way.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        payNameText = findViewById(R.id.payname);
        exitView = findViewById(R.id.iv_exit);
        exitView.setOnClickListener(this);

        scanView = findViewById(R.id.scancode);
        scanView.setOnClickListener(this);
        payCodeView = findViewById(R.id.paycode);
        payCodeView.setOnClickListener(this);
        cardQueryLayout = findViewById(R.id.query_card);
        cardQueryLayout.setOnClickListener(this);

        numberText = findViewById(R.id.shownums);
        qrImage = findViewById(R.id.buscode);
        barcodeImage = findViewById(R.id.getbarcodebus);
        barcodeImage.setOnClickListener(this);
        ImageView questionMark = findViewById(R.id.bus_code_question);
        TextView refreshQrImage = findViewById(R.id.tv_barcode_refresh);
        questionMark.setOnClickListener(this);
        refreshQrImage.setOnClickListener(this);

        // The first request runs before any card is picked. It therefore relies on
        // cardQueryLayout's starting visibility and the label's starting text to decide whether
        // CardNo stays "QB".
        requestBusCode(false, "");
        SharedPreferences preferences = getSharedPreferences("paycard", Context.MODE_PRIVATE);
        // Falls back to an empty string when the key is absent, which updateCardLabel treats as
        // the wallet.
        cardType = preferences.getString("type", "");

        onCodeUpdated();
    }

    /**
     * Maps the stored cardType to the label text. "市民卡" is shown as is; "我的钱包" or empty shows
     * "我的钱包"; "2" through "6" leave the label unchanged. cardType must be non-null, because equals
     * is called on it before the null test.
     */
    private void updateCardLabel() {
        if (cardType.equals("市民卡")) {
            payNameText.setText(cardType);
        } else if (cardType.equals("我的钱包") || cardType.equals("") || cardType == null) {
            payNameText.setText("我的钱包");
        } else if (cardType.equals("2") || cardType.equals("3") || cardType.equals("4") || cardType.equals("5")) {
        } else if (cardType.equals("6")) {
        }
    }

    /**
     * Polls payment status for the current qrNo. The reply's AddStatus and CheckPin decide whether
     * to confirm, ask for a PIN, or leave the screen.
     */
    private void requestQrStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("TransCode", "QR1005");
        // CardNo defaults to "QB". It is replaced by selectedCardNo only when the label is visible
        // and does not read "APP钱包". Note that requestBusCode checks cardQueryLayout's visibility
        // instead.
        params.put("CardNo", "QB");
        if (payNameText.getVisibility() == View.VISIBLE) {
            if (!payNameText.getText().toString().equals("APP钱包")) {
                params.put("CardNo", selectedCardNo);
            }
        }
        params.put("QrNo", qrNo);
        Log.e("请求乘车码结果", qrNo);

        AppTransUtils.sendTransaction(this, 0, params, new JsonHandler() {
            @Override
            public void execute(JSONObject respObj) throws Exception {
                String respCode = respObj.optString("RespCode");
                String respMsg = respObj.optString("RespMsg");
                Log.e("请求乘车码结果", respObj.toString());
                // Stored before RespCode is checked, so even an error reply replaces the value
                // later sent to QR1006.
                upReserved = respObj.optString("UpReserved");
                if (respCode.equals("000000")) {
                    String addStatus = respObj.optString("AddStatus");
                    String checkPin = respObj.optString("CheckPin");
                    String transAmt = respObj.optString("TxnAmt");
                    String mercName = respObj.optString("MerName");

                    // Branches on AddStatus. "0" does nothing and polling goes on. "1" with
                    // CheckPin "1" confirms without a PIN. "1" with CheckPin "0" stops polling and
                    // asks for a PIN. "2" opens the success screen. Any other value opens the
                    // failure screen with RespMsg.
                    if (addStatus.equals("0")) {
                        // 状态为0时不做处理
                    } else if (addStatus.equals("1") && checkPin.equals("1")) {
                        confirmBusPayment();
                    } else if (addStatus.equals("1") && checkPin.equals("0")) {
                        // Polling stops while the user types. payWithPin restarts it only after a
                        // successful reply.
                        if (barcodeTimer != null) {
                            barcodeTimer.cancel();
                        }
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                        }
                        timerStarted = false;
                        PasswordDialog passwordDialog = new PasswordDialog(BusCodeActivity.this, null,
                                "乘车码", "请输入交易密码");
                        passwordDialog.setPasswordListener(new SettingListener() {
                            @Override
                            public void onSetting(final PEEditText editText) {
                                // The PIN field is encrypted with the string that requestTransCode
                                // passes to genStimeStamp. The result goes to QR1006 as PayPin.
                                AppTransUtils.requestTransCode(BusCodeActivity.this, new AppTransUtils.TransCodeCallback() {
                                    @Override
                                    public void genStimeStamp(String enTransCode) {
                                        String payPin = editText.encryptText(enTransCode);
                                        payWithPin(payPin);
                                    }
                                });
                            }
                        });
                        passwordDialog.show();
                    } else if (addStatus.equals("2")) {
                        // The extras carry ready-made label text. This screen then finishes, so
                        // onDestroy cancels the polling timer.
                        Intent intent = new Intent(BusCodeActivity.this, SucceedPageActivity.class);
                        intent.putExtra("txnAmt", "支付成功");
                        intent.putExtra("realTxnAmt", "支付金额:" + transAmt);
                        intent.putExtra("offstAmt", "商户名称:" + mercName);
                        intent.putExtra("title", "乘车码");
                        ActivityStackManager.startActivityWithAnim(BusCodeActivity.this, intent);
                        ActivityStackManager.finishActivityWithAnim(BusCodeActivity.this);
                    } else {
                        Intent intent = new Intent(BusCodeActivity.this, FailureResultActivity.class);
                        intent.putExtra("content", respMsg);
                        intent.putExtra("title", "乘车码");
                        BusCodeActivity.this.startActivity(intent);
                        ActivityStackManager.finishActivityWithAnim(BusCodeActivity.this);
                    }
                } else {
                    // The timer already restarted itself in onFinish, so polling continues behind
                    // the error dialog.
                    CommonUtils.showErrorDialog(BusCodeActivity.this, respObj, null);
                }
            }

        }, new JsonHandler() {
            @Override
            public void execute(JSONObject respObj) throws Exception {
                CommonUtils.showErrorDialog(BusCodeActivity.this, respObj, null);
            }
        }, maskDialog);
    }

    /**
     * Sends QR1006 with the upReserved from the last status reply and no PIN. A success reply
     * changes nothing on screen; the running refreshTimer keeps sending QR1005, and only those
     * replies move the screen on.
     */
    private void confirmBusPayment() {
        HashMap<String, String> params = new HashMap<>();
        params.put("TransCode", "QR1006");
        params.put("UpReserved", upReserved);
        AppTransUtils.sendTransaction(this, 0, params, new JsonHandler() {
            @Override
            public void execute(JSONObject respObj) throws Exception {
                String respCode = respObj.optString("RespCode");
                if (!respCode.equals("000000")) {
                    CommonUtils.showErrorDialog(BusCodeActivity.this, respObj, null);
                }
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject respObj) throws Exception {
                CommonUtils.showErrorDialog(BusCodeActivity.this, respObj, null);
            }
        }, maskDialog);
    }

    /**
     * Called at the end of initViews, after a PIN-backed code request and after a card switch.
     */
    public void onCodeUpdated() {
    }

    /**
     * Builds a 5000 ms countdown that ticks every 1000 ms. Ticks do nothing; onFinish polls and
     * then builds a fresh timer, so polling repeats every 5 s. refreshTimer holds only the newest
     * instance, so cancel() stops just that one, which is why callers check timerStarted first.
     */
    public void startRefreshTimer() {
        refreshTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (!BusCodeActivity.this.getActivity().isFinishing()) {
                }
            }

            public void onFinish() {
                System.out.println("AAAAAAAAAAAAAAAAAAAA111");
                // The poll is sent before the next timer starts and its reply is asynchronous. The
                // 5-second gap is therefore measured between sends, not replies.
                requestQrStatus();
                startRefreshTimer();
            }
        };
        refreshTimer.start();
    }

    private void requestBusCode(boolean isNeedPin, String payPin) {
        long currentTime = System.currentTimeMillis();
        // Throttle example: with the last request at 10,000 ms, a call at 12,500 gives 2,500 <
        // 3,000, so only the toast shows. A call at 13,000 gives 3,000, which is not below 3,000,
        // so the request goes out.
        if (currentTime - lastRequestTime < 3000) {
            // 距离上次请求时间小于3秒，提示用户频繁操作
            ToastUtils.show(this,"二维码请求过于频繁，请稍后再试");

        } else {
            // Set again when the reply arrives, so the 3-second window counts from whichever of
            // the two is later.
            lastRequestTime = currentTime;
            Log.e("请求乘车码", "aaaaaaaaaaaaaaaaaaaa=" + isNeedPin);
            showMaskDialog();
            SharedPreferences preferences = getSharedPreferences("paycard", Context.MODE_PRIVATE);
            String cardNo = preferences.getString("no", "");
            HashMap<String, String> params = new HashMap<>();
            params.put("TransCode", "QR1000");
            params.put("CardNo", "QB");
            // Same CardNo rule as requestQrStatus, but keyed on cardQueryLayout. That layout
            // becomes visible only after a successful code reply, so earlier requests send "QB".
            if (cardQueryLayout.getVisibility() == View.VISIBLE) {
                if (!payNameText.getText().toString().equals("APP钱包")) {
                    params.put("CardNo", selectedCardNo);
                }
            }
            params.put("QrConsumeType", "1");
            params.put("DeviceType", "1");

            // PayPin is added only on the retry from the password dialog below.
            if (isNeedPin) {
                params.put("PayPin", payPin);
            }

            AppTransUtils.sendTransaction(this, 0, params, new JsonHandler() {
                @Override
                public void execute(JSONObject content) throws Exception {
                    lastRequestTime = System.currentTimeMillis();
                    String respMsg = content.optString("RespMsg");
                    String respCode = content.optString("RespCode");

                    String checkToken = content.optString("CheckToken");
                    // optString yields an empty string when QrNo is absent, so even a failed reply
                    // overwrites qrNo and qrContent.
                    qrNo = content.optString("QrNo");
                    String randomNumber = randomDigits();
                    String randomNumber2 = randomDigits();
                    //拼接二维码
                    qrContent = randomNumber + qrNo + randomNumber2;

                    if (respCode.equals("000000")) {
                        // Starts polling only once. timerStarted is set right after, even if the
                        // CheckPin branch cancels the timer at once and clears it again.
                        if (!timerStarted) {
                            startRefreshTimer(); // 启动计时器
                        }
                        timerStarted = true; // 标志计时器已启动

                        String checkPin = content.optString("CheckPin");
                        // When CheckPin is "1", code display waits for a PIN. The retry goes back
                        // through the 3-second check, which is counted from the moment this reply
                        // arrived.
                        if (checkPin.equals("1")) {
                            if (barcodeTimer != null) {
                                barcodeTimer.cancel();
                            }
                            if (refreshTimer != null) {
                                refreshTimer.cancel();
                            }
                            timerStarted = false;

                            PasswordDialog passwordDialog = new PasswordDialog(BusCodeActivity.this,
                                    null, "付款码", "请输入交易密码");
                            passwordDialog.setPasswordListener(new SettingListener() {
                                @Override
                                public void onSetting(final PEEditText editText) {
                                    AppTransUtils.requestTransCode(BusCodeActivity.this, new AppTransUtils.TransCodeCallback() {
                                        @Override
                                        public void genStimeStamp(String enTransCode) {
                                            String payPin = editText.encryptText(enTransCode);
                                            requestBusCode(true, payPin);
                                            onCodeUpdated();
                                        }
                                    });
                                }
                            });
                            passwordDialog.show();
                        } else {
                            numberText.setVisibility(View.VISIBLE);
                            // createBarcodeBitmap throws WriterException; execute declares throws
                            // Exception, so the exception propagates to the handler's caller. The
                            // barcode is screen width by 150 px.
                            Bitmap arCode = createBarcodeBitmap(qrContent);
                                barcodeImage.setImageBitmap(arCode);
                            //生成二维码
                            QrCodeCreator qrCodeCreator = new QrCodeCreator(BusCodeActivity.this);
                            Bitmap qrCodeBitmap = null;
                                // Integer division runs first. For a 1080 px screen, 1080/3 = 360,
                                // then ×2 = 720 px; a 1081 px screen also gets 720.
                                qrCodeBitmap = qrCodeCreator.createQrCode(qrContent, ScreenUtil.getScreenWidth(BusCodeActivity.this)/3*2);
                                qrImage.setImageBitmap(qrCodeBitmap);
                            if (content != null) {
                                cardQueryLayout.setVisibility(View.VISIBLE);
                                // The card list is rebuilt on every successful code reply. "QB" is
                                // shown as "APP钱包"; other numbers are masked with maskMiddle for
                                // display, while cardNumbers keeps the full value for requests.
                                JSONArray cardNoList = content.optJSONArray("CardNoList");
                                if (cardNoList == null) {
                                    cardNoList = new JSONArray();
                                }
                                cardNames.clear();
                                cardNumbers.clear();
                                for (int i = 0; i < cardNoList.length(); i++) {
                                    String tmpCardNo = String.valueOf(cardNoList.getJSONObject(i).optString("cardNo"));
                                    if (tmpCardNo!=null && tmpCardNo.equals("QB")) {
                                        tmpCardNo = "APP钱包";
                                    }
                                    if (tmpCardNo != null) {
                                        if (!tmpCardNo.equals("APP钱包")) {
                                            // Because both lists start empty and each pass adds
                                            // one element, index i always equals the current size,
                                            // keeping the two lists aligned.
                                            cardNames.add(i, CommonUtils.maskMiddle(tmpCardNo));
                                        } else {
                                            cardNames.add(i, tmpCardNo);
                                        }
                                        cardNumbers.add(i, tmpCardNo);
                                    }
                                }
                                // Takes the first entry as the default card. A first entry of "QB"
                                // sets only the label. Any other number also becomes
                                // selectedCardNo and is shown masked.
                                String PopCardNo = cardNoList.length() > 0 ? String.valueOf(cardNoList.getJSONObject(0).optString("cardNo")) : null;
                                if (PopCardNo!=null && PopCardNo.equals("QB")) {
                                    PopCardNo = "APP钱包";
                                }
                                if (PopCardNo != null && defaultCardPending) { // 显示默认的主卡号
                                    if (PopCardNo.equals("APP钱包")) {
                                        payNameText.setText(PopCardNo);
                                    } else {
                                        selectedCardNo = PopCardNo;
                                        payNameText.setText(CommonUtils.maskMiddle(selectedCardNo));
                                    }
                                    defaultCardPending = false;
                                }
                            }
                        }
                    } else {
                        //请求失败
                        CommonUtils.showErrorDialog(BusCodeActivity.this, content, null);
                    }
                }
            }, new JsonHandler() {
                @Override
                public void execute(JSONObject content) throws Exception {
                    CommonUtils.showErrorDialog(BusCodeActivity.this, content, null);
                }
            }, maskDialog);
        }

    }


    @Override
    public void onClick(View v) {
        // Exit, pay-code, barcode and scan taps are debounced with isFastClick. Card picking,
        // refresh and help are not; refresh relies on the 3-second throttle in requestBusCode
        // instead.
        switch (v.getId()) {
            case R.id.iv_exit:
                if (!CommonUtils.isFastClick()) {
                    ActivityStackManager.finishActivityWithAnim(BusCodeActivity.this);
                }
                break;
            case R.id.paycode:
                if (!CommonUtils.isFastClick()) {
                    Intent payIntent = new Intent(BusCodeActivity.this, ConsumeCodeActivity.class);
                    startActivity(payIntent);
                    ActivityStackManager.finishActivityWithAnim(BusCodeActivity.this);

                }
                break;
            case R.id.getbarcodebus:
                if (!CommonUtils.isFastClick()) {
                    // Shows bare qrNo, without the random digits that surround it in the drawn
                    // codes.
                    numberText.setText(qrNo); //显示二维码号
                }
                break;
            case R.id.scancode:
                if (!CommonUtils.isFastClick()) {
                    UrlNavigator.requestCameraAndScan(BusCodeActivity.this);
                }
                break;
            case R.id.query_card:
                showCardPicker();
                break;

            case R.id.tv_barcode_refresh:
                // Sends no PIN. If the reply asks for one, the password dialog appears again.
                requestBusCode(false, "");
                break;
            case R.id.bus_code_question:
                ToastUtils.show(BusCodeActivity.this, tipText);
                break;
        }
    }

    /**
     * One-button dialog that just closes when tapped. requestBusCodeWithPin uses it when the card
     * list is missing.
     */
    private void showErrorDialog(String text) {
        final b_2 dialog = DialogUtils.createTitledDialog(BusCodeActivity.this, text);
        ((b_2) dialog.g(1))
                .a(new String[]{"确定"});
        dialog.a(new a_2[]{
                new a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                    }
                }
        });
        dialog.show();
    }

    /**
     * Like showErrorDialog, but the button also opens HomeActivity; this activity itself is not
     * finished here.
     */
    private void showErrorAndGoHome(String text) {
        final b_2 dialog = DialogUtils.createTitledDialog(BusCodeActivity.this, text);
        ((b_2) dialog.g(1))
                .a(new String[]{"确定"});
        dialog.a(new a_2[]{
                new a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        Intent intent = new Intent(BusCodeActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timers stops onFinish from sending status requests after the screen is
        // gone.
        super.onDestroy();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (barcodeTimer != null) {
            barcodeTimer.cancel();
        }
    }


    /**
     * ZXing encodes the content as Code 128 into a BitMatrix sized screen width by 150. Pixels are
     * stored row-major at y*width+x. Set modules become opaque black 0xFF000000; the rest stay 0,
     * which is fully transparent in ARGB_8888, so the view's background shows between the bars.
     */
    public Bitmap createBarcodeBitmap(String content) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.CODE_128, ScreenUtil.getScreenWidth(BusCodeActivity.this), 150);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
           int offset = y * width;
           for (int x = 0; x < width; x++) {
              if (bitMatrix.get(x, y)) {
                 pixels[offset + x] = 0xFF000000;
              }
           }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
         return bitmap;
    }

    /**
     * Variant of the QR1000 request. It sends the card number stored under "no" together with a
     * PIN. It draws the barcode from bare QrNo with no random padding, draws the QR at half screen
     * width with a centre icon, and copies the card list into the "cardlist" preferences.
     */
    private void requestBusCodeWithPin(String payPin) {
        showMaskDialog();
        SharedPreferences preferences = getSharedPreferences("paycard", Context.MODE_PRIVATE);
        String cardNo = preferences.getString("no", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("TransCode", "QR1000");
        params.put("CardNo", cardNo);
        params.put("QrConsumeType", "1");
        params.put("DeviceType", "1");
        params.put("PayPin", payPin);
        AppTransUtils.sendTransaction(this, 0, params, new JsonHandler() {
            @Override
            public void execute(JSONObject content) throws Exception {
                String respMsg = content.optString("RespMsg");
                String respCode = content.optString("RespCode");
                if (respCode.equals("000000")) {
                    timerStarted = true;
                    numberText.setVisibility(View.VISIBLE);
                    Bitmap arCode = createBarcodeBitmap(content.optString("QrNo"));
                    barcodeImage.setImageBitmap(arCode);
                    Bitmap bitmapIcon = null;

                    SharedPreferences preferences = getSharedPreferences("image", Context.MODE_PRIVATE);
                    String filePath = preferences.getString("imgPath", "");
                    // The icon is the user's stored image or, without one, the icon_my drawable,
                    // scaled to 55×55. For example, a 110×220 source gives scale factors 0.5 and
                    // 0.25. decodeFile returns null for an unreadable file, and getWidth would
                    // then throw, so imgPath must point to a decodable image.
                    if (TextUtils.isEmpty(filePath)) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_my);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int newWidth = 55;
                        int newHeight = 55;
                        float scaleWidth = ((float) newWidth) / width;
                        float scaleHeight = ((float) newHeight) / height;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        bitmapIcon = newBitmap;
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int newWidth = 55;
                        int newHeight = 55;
                        float scaleWidth = ((float) newWidth) / width;
                        float scaleHeight = ((float) newHeight) / height;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        bitmapIcon = newBitmap;
                    }

                    qrNo = content.optString("QrNo");
                    upReserved = content.optString("UpReserved");

                    QrCodeCreator qrCodeCreator = new QrCodeCreator(BusCodeActivity.this);
                    // Uses qrNo as just assigned from this reply, so the QR and barcode encode the
                    // same number.
                    Bitmap qrCodeBitmap = qrCodeCreator.createQrCode(qrNo, ScreenUtil.getScreenWidth(BusCodeActivity.this)/2, bitmapIcon);
                    qrImage.setImageBitmap(qrCodeBitmap);

                    //获取乘车卡列表
                    try {
                        JSONArray cardNoListArray = content.optJSONArray("CardNoList");
                        // The codes are already on screen when a missing list triggers this
                        // dialog; returning only skips the preferences copy.
                        if (cardNoListArray == null) {
                            showErrorDialog("空！");
                            return;
                        }
                        List<CardNoList> cardNoLists = new ArrayList<>();
                        for (int i = 0; i < cardNoListArray.length(); i++) {
                            JSONObject cardNoListObject = cardNoListArray.getJSONObject(i);

                            String cardNoListString = cardNoListObject.toString();

                            Gson gson = new Gson();
                            CardNoList cardNoLists1 = gson.fromJson(cardNoListString, CardNoList.class);

                            //cardType和cardNo的get方法
                            String cardType = cardNoLists1.getcardType();
                            String cardNo = cardNoLists1.getcardNo();

                            // Stores "length", plus "cardType"+i and "cardNo"+i for each entry.
                            // Entries beyond the new length, left from an earlier longer list,
                            // remain. Each commit() writes to disk synchronously.
                            SharedPreferences sharedPreferences = getSharedPreferences("cardlist", Context.MODE_PRIVATE);
                            sharedPreferences.edit().putInt("length", cardNoListArray.length()).commit();

                            sharedPreferences.edit().putString("cardType" + i, cardType).commit();
                            sharedPreferences.edit().putString("cardNo" + i, cardNo).commit();

                            cardNoLists.add(new CardNoList());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.showErrorDialog(BusCodeActivity.this, content, null);
                }
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject content) throws Exception {
                CommonUtils.showErrorDialog(BusCodeActivity.this, content, null);
            }
        }, maskDialog);
    }

    /**
     * Sends QR1006 with upReserved and the encrypted PIN. Success restarts polling. A non-success
     * reply shows an error. A transport failure opens the failure screen and finishes this
     * activity.
     */
    private void payWithPin(String payPin) {
        showMaskDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("TransCode", "QR1006");
        params.put("UpReserved", upReserved);
        params.put("PayPin", payPin);
        AppTransUtils.sendTransaction(this, 0, params, new JsonHandler() {
            @Override
            public void execute(JSONObject content) throws Exception {
                String respMsg = content.optString("RespMsg");
                String respCode = content.optString("RespCode");
                if (respCode.equals("000000")) {
                    timerStarted = true;
                    startRefreshTimer(); // 启动计时器
                } else {
                    CommonUtils.showErrorDialog(BusCodeActivity.this, content, null);

                }
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject content) throws Exception {
                String respMsg = content.optString("RespMsg");
                Intent successIntent = new Intent(BusCodeActivity.this, FailureResultActivity.class);
                successIntent.putExtra("content", respMsg);
                successIntent.putExtra("title", "乘车码");
                BusCodeActivity.this.startActivity(successIntent);
                ActivityStackManager.finishActivityWithAnim(BusCodeActivity.this);
            }
        }, null);

    }

    /**
     * Selecting a card stops both timers and clears timerStarted. It also zeroes lastRequestTime
     * so the 3-second throttle cannot block the new request, then requests a code for that card.
     * Picking "APP钱包" stores that label as selectedCardNo, but requestBusCode still sends "QB"
     * because the label matches "APP钱包".
     */
    public void showCardPicker() {
        CardPicker.show(this, cardNames, new CardPicker.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                timerStarted = false;
                selectedCardNo = cardNumbers.get(position).toString();
                payNameText.setText(cardNames.get(position).toString());
                if (barcodeTimer != null) {
                    barcodeTimer.cancel();
                }
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                lastRequestTime = 0;
                requestBusCode(false, "");
                onCodeUpdated();
            }
        });
    }

    /**
     * Builds three independent digits from 0 to 9 and keeps leading zeros; for example, 0, 4, 7
     * gives "047". The result is always three characters, so qrContent is always six characters
     * longer than qrNo.
     */
    private String randomDigits() {
        // 随机生成三位数字
        Random random = new Random();
        String randomDigits = "";
        for (int i = 0; i < 3; i++) {
            int digit = random.nextInt(10);
            randomDigits += digit;
        }
        return randomDigits;
    }
}
