/*
 * Shows the payment amount in a bottom, full-width dialog and drives a two-step payment through
 * AppTransUtils. The pay-way row opens showCardSelector, which stores the picked card in the
 * "paycard" SharedPreferences. The pay button dismisses the dialog and calls requestPayment, which
 * sends "QR1002" with that stored card. When the reply's CheckPin is "0", submitPayment sends
 * "QR1003" at once. Otherwise TransPassActivity is started for result, and the dialog parks itself
 * in the static instance so the host Activity can later call handlePassResult, which keeps the
 * password and sends "QR1003"; a successful "QR1003" opens Register_ResultActivity with the
 * amount, card and payer name.
 */
package com.melvitix.iap.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.ui.Register_ResultActivity;
import com.melvitix.iap.ui.TransPassActivity;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.CardPicker;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom dialog showing the payment amount and starting the payment.
 */

public class PaymentDialog extends Dialog implements View.OnClickListener {

    private PasswordListener listener;
    private LinearLayout payWayLayout;
    private Button readyPayButton;

    /**
     * Dialog created by newInstance, kept while shown or while awaiting the pay password result.
     */
    public static PaymentDialog instance;
    private TextView payAmountView;
    /**
     * Used for system services, preferences, transactions and starting activities; requestPayment
     * casts it to Activity, so it must be one whenever a password is needed.
     */
    Context context;
    private String amount;
    private String payerName;
    /**
     * Filled from the OffstAmt field of the "QR1002" reply.
     */
    private String offsetAmount;
    /**
     * Filled from the RealTxnAmt field of the "QR1002" reply.
     */
    private String realTxnAmount;
    private String payerComments;
    /**
     * CheckPin from the "QR1002" reply; it decides both whether a password is asked for and
     * whether "QR1003" carries PayPin.
     */
    private String checkPin;
    /**
     * Password returned by TransPassActivity under "TRSPassword", set in handlePassResult before
     * submitPayment runs.
     */
    private String trsPassword;

    /**
     * Set by requestPayment and reused unchanged by submitPayment, so both requests and the result
     * screen name the same card.
     */
    private String cardNo;
    private String txnNo;
    /**
     * Stores the new dialog in instance, replacing any earlier one.
     */
    public static PaymentDialog newInstance(Context context, String amount,String txnNo,String payerComments,String payerName) {
        instance = new PaymentDialog(context,amount,txnNo,payerComments,payerName);
        return instance;
    }

    public PaymentDialog(Context context,String amount,String txnNo,String payerComments,String payerName) {
        super(context, R.style.umeng_socialize_popup_dialog);
        this.context = context;
        this.amount = amount;
        this.txnNo = txnNo;
        this.payerComments = payerComments;
        this.payerName = payerName;
    }

    public PaymentDialog setListener(PasswordListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Clears instance only while it still points here, so stopping an older dialog does not drop a
     * newer one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (instance == this) {
            instance = null;
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true); // 设置外部可点击
        Window window = this.getWindow(); // 得到对话框
        window.setGravity(Gravity.BOTTOM); // 设置对话框显示在底部
        window.setWindowAnimations(R.style.umeng_socialize_popup_dialog); // 添加动画

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高
        int width = d.widthPixels; //获取屏幕宽度

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT); //设置布局大小为屏幕宽，高度自适应
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the params passed here set the content size.
        setContentView(inflater.inflate(R.layout.paydetail, null), params);
        payAmountView = (TextView) findViewById(R.id.payamt);
        payAmountView.setText(amount);
        payWayLayout = (LinearLayout) findViewById(R.id.getpayway);
        payWayLayout.setOnClickListener(this);
        readyPayButton = (Button) findViewById(R.id.ready_pay);
        readyPayButton.setOnClickListener(this);
        findViewById(R.id.iv_exit).setOnClickListener(this);
    }
    /**
     * Closing and paying both dismiss the dialog, while choosing the pay way leaves it open behind
     * the picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                dismiss();
                break;
            case R.id.getpayway:
                showCardSelector();
                break;
            case R.id.ready_pay:
                // Dismissing runs onStop, which clears instance; requestPayment sets it again if a
                // password turns out to be needed.
                dismiss();
                requestPayment();
                break;
        }
    }

    /**
     * Reads the card chosen earlier; the default "QB" covers a missing key, and the check below
     * covers an empty stored value.
     */
    private void requestPayment(){
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("paycard", Context.MODE_PRIVATE);
        cardNo = sharedPreferences.getString("no", "QB");
        if ("".equals(cardNo) || cardNo == null) {
            cardNo = "QB";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("TransCode", "QR1002");
        params.put("TxnNo", txnNo);
        params.put("TxnAmt", amount);
        params.put("CardNo", cardNo);
        // The first handler receives the server reply and the second the failure reply; any result
        // that is not a success shows an error dialog built from the JSON.
        AppTransUtils.sendTransaction(context, Integer.valueOf(0), params, new JsonHandler() {
            @Override
            public void execute(JSONObject obj) throws Exception {
                // Only RespCode "000000" proceeds; the amounts and CheckPin are recorded before
                // the next step is chosen.
                if (obj.optString("RespCode").equals("000000")) {
                    offsetAmount = obj.optString("OffstAmt");
                    realTxnAmount = obj.optString("RealTxnAmt");
                    checkPin = obj.optString("CheckPin");
                    // CheckPin "0" pays straight away without a password; any other value goes
                    // through TransPassActivity.
                    if ("0".equals(checkPin)) {
                        submitPayment();
                    } else {
                        // Re-registers this dialog, which onStop cleared on dismiss, so the host
                        // Activity can route the 10014 result to handlePassResult.
                        instance = PaymentDialog.this;
                        Intent intent = new Intent(context, TransPassActivity.class);
                        ((Activity) context).
                                startActivityForResult(intent, 10014);
                    }
                } else {
                    CommonUtils.showErrorDialog(context, obj, null);
                }
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject obj) throws Exception {
                CommonUtils.showErrorDialog(context, obj, null);
            }
        }, null);
    }

    /**
     * Reached directly from requestPayment or later from handlePassResult, so the card fallback is
     * repeated for either path.
     */
    private void submitPayment(){
        if ("".equals(cardNo) || cardNo == null) {
            cardNo = "QB";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("TransCode", "QR1003");
        params.put("TxnNo", txnNo);
        params.put("TxnAmt", amount);
        params.put("CardNo", cardNo);
        params.put("PayerComments", payerComments);
        params.put("DeviceType", "1");
        // PayPin is sent only when a password was asked for, that is when checkPin is not "0".
        if (!"0".equals(checkPin)) {
            params.put("PayPin", trsPassword);
        }
        AppTransUtils.sendTransaction(context, Integer.valueOf(0), params,
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject obj) throws Exception {
                        // The card type comes from "paycard", written by whichever picker last
                        // stored a card.
                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                "paycard", Context.MODE_PRIVATE);
                        String card_type = sharedPreferences.getString("type", "");
                        String text = obj.optString("OrigRespMsg");
                        // This step judges success by OrigRespCode rather than RespCode.
                        if (obj.optString("OrigRespCode").equals("000000")) {
                            // Appends the unit to the field itself, e.g. "12.50" becomes "12.50元",
                            // so any later read of amount carries the suffix.
                            amount = amount + "" + "元";
                            Intent intent = new Intent(context, Register_ResultActivity.class);
                            intent.putExtra("content", "支付");
                            intent.putExtra("title", "支付成功");
                            intent.putExtra("money", amount);
                            intent.putExtra("type", card_type);
                            intent.putExtra("no", cardNo);
                            intent.putExtra("name", payerName);
                            context.startActivity(intent);
                        } else {
                            CommonUtils.showErrorDialog(context, obj, null);
                        }
                    }
                }, new JsonHandler() {
                    @Override
                    public void execute(JSONObject obj) throws Exception {
                        CommonUtils.showErrorDialog(context, obj, null);
                    }
                }, null);
    }

    /**
     * Builds a DialogUtils dialog with a single button whose click cancels it.
     */
    private void showMessageDialog(String message) {
        final b_2 dialog = DialogUtils.createTitledDialog(context, message);
        String[] values = {"确定"};
        ((b_2) dialog.g(1)).a(values);
        dialog.a(
                new OnBtnClickL[]{
                        new OnBtnClickL() {

                            @Override
                            public void onBtnClick() {
                                dialog.cancel();
                            }
                        }
                });

        dialog.show();
    }
    /**
     * The host Activity must forward its activity result here. Only request code 10014 acts, and
     * its data must carry "TRSPassword". instance is released before paying, since no further
     * result is expected.
     */
    public void handlePassResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 10014:
                trsPassword = data.getStringExtra("TRSPassword");
                if (instance == this) {
                    instance = null;
                }
                submitPayment();
                break;
            default:
                break;
        }
    }

    public interface PasswordListener {
        void onCardNoSelected(String cardNo);
    }

    /**
     * Builds the picker list from the cards in AppConfig.qrPayInfo. The first entry is replaced
     * by "钱包" and "其它" is appended, e.g. [A, B, C] becomes [钱包, B, C, 其它]. A JSON parse error is
     * printed, and the picker opens with whatever was collected.
     */
    public void showCardSelector() {
        ArrayList<String> cardNoList = new ArrayList<String>();
        ArrayList<String> cardTypeList = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(AppConfig.qrPayInfo);
            JSONArray jsonArray = jsonObject.optJSONArray("AppUserCardList");
            // cardTypeList grows in step with cardNoList, so index i of both lists describes the
            // same card until the extra entry is appended.
            for (int i = 0; i < jsonArray.length(); i++) {
                cardNoList.add(jsonArray.getJSONObject(i).optString("cardNo"));
                cardTypeList.add(jsonArray.getJSONObject(i).optString("cardType"));
            }
            // Only the label changes; selecting position 0 stores "QB" as the number, together
            // with the first card's type.
            cardNoList.set(0, "钱包");
            cardNoList.add("其它");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CardPicker.show(context, cardNoList, new CardPicker.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The last entry, "其它", has no type behind it and is skipped, so picking it saves
                // nothing; e.g. three cards give four entries, and only positions 0 to 2 are
                // saved. commit writes synchronously.
                if (position < cardNoList.size() - 1) {
                    context.getSharedPreferences("paycard", Context.MODE_PRIVATE).edit().putString("no", position == 0 ? "QB" : cardNoList.get(position))
                            .putString("type", cardTypeList.get(position)).commit();
                }
            }
        });
    }
}
