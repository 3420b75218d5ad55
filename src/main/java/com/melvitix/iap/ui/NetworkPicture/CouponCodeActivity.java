/*
 * Shows a QR code built from the params intent extra on a screen with FLAG_SECURE set and
 * brightness changed through ScreenUtil, and polls the coupon state every five seconds. Each timer
 * run ends in queryTicketState and then starts a new timer, so polling repeats until cancelTimer
 * stops it. When the server reports state 2, the activity opens CouponResultActivity with the
 * coupon details and closes itself and WebActivity; the other states leave polling running.
 */
package com.melvitix.iap.ui.NetworkPicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.csii.mobile.zxing.QrCodeUtil;

import com.cn.tzsmk.R;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.iap.ui.IAPRootActivity;
import com.melvitix.iap.ui.WebActivity;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.ScreenUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能描述: 显示优惠券
 */
public class CouponCodeActivity extends IAPRootActivity implements ActivityInterface {
    private ImageView iv_qrcode;
    private ImageView exitImgView;
    private CountDownTimer countDownTimer;
    private String params;
    /**
     * 使用状态
     * 0表示正常
     * 1代表已使用
     * 2已锁定
     * 3已过期
     */
    private final String STATE_NORMAL = "0";
    private final String STATE_USED = "1";
    private final String STATE_LOCKED = "2";
    private final String STATE_EXPIRED = "3";


    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_cod;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        // 调整屏幕亮度
        ScreenUtil.setScreenBrightness(this,200);
        //设定Activity界面具备 FLAG_SECURE属性，禁止截屏
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        iv_qrcode = (ImageView) findViewById(R.id.consumecode);
        exitImgView = (ImageView) findViewById(R.id.iv_exit);

        exitImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	CouponCodeActivity.this.finish();
            }
        });

        //获取二维码字符串
        params = getIntent().getStringExtra("params");
        // The QR code is drawn from the extra as given, while polling uses only the part after its
        // first five characters as the ticket id.
        showQrCode(params);
        startRefreshTimer();
    }

    /**
     * 显示二维码
     */
    public void showQrCode(String text) {
        // The mask dialog covers the QR generation; the image side is two-thirds of the screen
        // width in integer math, e.g. 1080 / 3 * 2 = 720.
        showMaskDialog();
        QrCodeUtil codeUtil = new QrCodeUtil(this);
        // 获取二维码图片
        Bitmap imgCode = codeUtil.createQrCode(text, ScreenUtil.getScreenWidth((Context) this) / 3 * 2);
        // 显示二维码图片
        iv_qrcode.setImageBitmap(imgCode);
        hideMaskDialog();
    }

    /**
     * 计时器
     */
    public void startRefreshTimer() {
        // Five-second run with one-second ticks; the field is reassigned on every restart, so
        // cancelTimer cancels the most recent timer.
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (!getActivity().isFinishing()) {
                }
            }

            public void onFinish() {
                System.out.println("AAAAAAAAAAAAAAAAAAAA111");
                // The next timer starts once queryTicketState returns, whatever the response, so
                // polling goes on through the normal, used and expired states.
                queryTicketState();
                //开启计时
                startRefreshTimer();

            }
        };
        countDownTimer.start();
    }

    /**
     * 查询优惠券使用情况
     */
    private void queryTicketState() {
        HashMap<String, String> mapcontent = new HashMap<>();
        // Transaction 1047 queries the coupon by Ticketid; the mask dialog is passed to the
        // transaction helper as the last argument.
        mapcontent.put("TransCode", "1047");//服务码
        mapcontent.put("Ticketid", getTicketId());

        AppTransUtils.sendTransaction(this, 0, mapcontent, new JsonHandler() {
            @Override
            public void execute(JSONObject resp) throws Exception {

            	if ("000000".equals(resp.optString("RespCode"))) {
                    // The STATE_ fields work as case labels because they are final String fields
                    // set from literals, i.e. compile-time constants; getString throws if
                    // Ticketstate is absent.
                    switch (resp.getString("Ticketstate")) {
                        case STATE_LOCKED:
                            // The four response fields go along as extras, and the timer is
                            // cancelled before leaving so no further query fires after this screen
                            // and WebActivity are closed.
                            Intent intent =new Intent(CouponCodeActivity.this,CouponResultActivity.class);
                            intent.putExtra("Amountmoney",resp.optString("Amountmoney"));
                            intent.putExtra("Tickettype",resp.optString("Tickettype"));
                            intent.putExtra("Describe",resp.optString("Describe"));
                            intent.putExtra("Mername",resp.optString("Mername"));
                            //手动取消计时器
                            cancelTimer();
                            ActivityStackManager.startActivityWithAnim(CouponCodeActivity.this,intent);
                            CouponCodeActivity.this.finish();
                            // 核销成功后关闭该页面
                            ActivityStackManager.getInstance().finishActivityByClass(WebActivity.class);
                            break;
                        case STATE_NORMAL:
                            break;
                        case STATE_USED:
                            break;
                        case STATE_EXPIRED:
                            break;
                    }

                } else {
                    // A non-success RespCode shows the error dialog without cancelling the timer,
                    // so the next poll still runs.
                    CommonUtils.showErrorDialog(CouponCodeActivity.this, resp, null);
                }
            }
        }, new JsonHandler() {
            public void execute(JSONObject response) throws Exception {
                CommonUtils.showErrorDialog(CouponCodeActivity.this, response, null);

            }
        }, maskDialog);
    }

    /**
     * 获取票据编号
     */
    private String getTicketId() {
        String ticketId = "";
        if (!TextUtils.isEmpty(params)) {
            // Drops the first five characters, e.g. ABCDE12345 gives 12345; a non-empty params
            // shorter than five characters makes substring throw, and a missing extra yields an
            // empty id.
            ticketId = params.substring(5);
        }
        return ticketId;
    }

    /**
     * 取消计时器
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void setActivityResultCallback(Intent intent) {
        // Result code 101 with the given intent goes back to the caller before this activity
        // finishes.
        this.setResult(101, intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending onFinish from querying and restarting after the activity
        // is gone.
        cancelTimer();
        super.onDestroy();
    }
}
