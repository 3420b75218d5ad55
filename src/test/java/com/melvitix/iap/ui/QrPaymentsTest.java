package com.melvitix.iap.ui;

import static com.melvitix.iap.ui.PaymentCodesTest.click;
import static com.melvitix.iap.ui.PaymentCodesTest.pick;
import static com.melvitix.iap.ui.PaymentCodesTest.read;
import static com.melvitix.iap.ui.PaymentCodesTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cn.tzsmk.R;
import com.melvitix.TestSupport;
import com.melvitix.iap.navigation.UrlNavigator;
import com.melvitix.iap.ui.NetworkPicture.CouponCodeActivity;
import com.melvitix.iap.ui.NetworkPicture.CouponResultActivity;
import com.melvitix.iap.view.PaymentDialog;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.SecureKeyboard;
import com.melvitix.stub.Payments;

import cn.com.csii.mobile.zxing.QrCodeScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/** Payments to a scanned merchant QR code, the trade-password screen and the coupon code, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentsTest {

    @Before
    public void loggedIn() throws Exception {
        new PaymentCodesTest().loggedIn();
    }

    /** Scans the text from a screen, as UrlNavigator does once the camera is allowed; answers the screen it starts. */
    static <T extends Activity> T scan(String text, Class<T> next) throws Exception {
        Activity from = Robolectric.buildActivity(SucceedPageActivity.class).setup().get();
        QrCodeScanner.setNextResult(text);
        UrlNavigator.startQrScan(from);
        return Robolectric.buildActivity(next, started(from, next)).setup().get();
    }

    static List<String> texts(Activity screen) {
        return ScreenText.of(screen.getWindow().getDecorView());
    }

    /** QR payment with a typed amount: under 0.01 is refused on the spot; paid from a card with the PIN, with the merchant's discount. */
    @Test
    public void qrPayment() throws Exception {
        PaymentActivity pay = scan("https://qr.95516.com/00010000/62000000000201", PaymentActivity.class);
        assertTrue(texts(pay).contains("海陵便利店"));
        pay.findViewById(R.id.payment_way).performClick();
        pick("6216610200001234567");
        TestSupport.waitFor("the new order", () -> !pay.getMaskDialog().isShowing());

        ((EditText) pay.findViewById(R.id.payment_Amount)).setText("0.001");
        pay.findViewById(R.id.confirm).performClick();
        assertTrue(ScreenText.ofDialogs().contains("金额不能小于0.01元"));
        click("确定");

        ((EditText) pay.findViewById(R.id.payment_Amount)).setText("30");
        pay.findViewById(R.id.confirm).performClick();
        TestSupport.waitFor("the PIN dialog", () -> ScreenText.ofDialogs().contains("请输入交易密码"));
        SecureKeyboard.press(SecureKeyboard.started(), "123456");
        Intent success = started(pay, SucceedPageActivity.class);
        assertEquals(List.of("支付成功", "实际支付金额：28.00元", "优惠金额：2.00元", "收款商户：海陵便利店", "完成"), PaymentCodesTest.successPage(success));
    }

    /** A fixed-amount QR shows its amount; a wrong PIN is refused by the server with its message. */
    @Test
    public void qrPaymentFixedAmountRefused() throws Exception {
        PaymentActivity pay = scan("https://qr.95516.com/00010000/62000000000302", PaymentActivity.class);
        assertTrue(texts(pay).contains("36.50"));
        pay.findViewById(R.id.confirm).performClick();
        TestSupport.waitFor("the PIN dialog", () -> ScreenText.ofDialogs().contains("请输入交易密码"));
        SecureKeyboard.press(SecureKeyboard.started(), "654321");
        TestSupport.waitFor("the refusal", () -> ScreenText.ofDialogs().contains("交易密码错误"));
    }

    /** Confirm scan payment: a merchant's own code, a chosen card, the PIN through the trade-password screen, the result. */
    @Test
    public void scanPay() throws Exception {
        ScanPayActivity scan = scan("MER0005STATIC", ScanPayActivity.class);
        assertTrue(texts(scan).containsAll(java.util.Arrays.asList("稻河咖啡", "18.00", "咖啡")));
        scan.findViewById(R.id.pay_next).performClick();
        PaymentDialog dialog = PaymentDialog.instance;
        assertTrue(ScreenText.ofDialogs().contains("18.00"));
        dialog.findViewById(R.id.getpayway).performClick();
        pick("6216610200001234567");
        dialog.findViewById(R.id.ready_pay).performClick();

        Intent ask = started(scan, TransPassActivity.class);
        TransPassActivity pass = Robolectric.buildActivity(TransPassActivity.class, ask).setup().get();
        SecureKeyboard.type((PEEditText) pass.findViewById(R.id.et_pwd), "123456");
        TestSupport.waitFor("the password", () -> pass.isFinishing());
        shadowOf(scan).receiveResult(ask, shadowOf(pass).getResultCode(), shadowOf(pass).getResultIntent());
        Intent result = started(scan, Register_ResultActivity.class);
        assertEquals("支付成功", result.getStringExtra("title"));
        assertEquals("18.00元", result.getStringExtra("money"));
        assertEquals("6216610200001234567", result.getStringExtra("no"));
        List<String> shown = texts(Robolectric.buildActivity(Register_ResultActivity.class, result).setup().get());
        assertTrue(shown.toString(), shown.contains("18.00元") && !String.join("", shown).contains("钱包"));
    }

    /** Enter trade password: cancel gives no result; six digits give the encrypted PIN under both names its callers read. */
    @Test
    public void transPass() throws Exception {
        TransPassActivity cancelled = Robolectric.buildActivity(TransPassActivity.class).setup().get();
        cancelled.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        TransPassActivity pass = Robolectric.buildActivity(TransPassActivity.class).setup().get();
        SecureKeyboard.type((PEEditText) pass.findViewById(R.id.et_pwd), "123456");
        TestSupport.waitFor("the password", () -> pass.isFinishing());
        Intent result = shadowOf(pass).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(pass).getResultCode());
        assertTrue(result.getStringExtra("TRSPassword").matches("[0-9A-F]{12}"));
        assertEquals(result.getStringExtra("TRSPassword"), ((HashMap<?, ?>) result.getSerializableExtra("result")).get("TRSPassword"));
    }

    /** Coupon QR code: shows the coupon's code; once the merchant writes it off, the result page shows the server's coupon. */
    @Test
    public void couponCode() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CouponCodeActivity.class).putExtra("params", "T1047202612160001");
        CouponCodeActivity coupon = Robolectric.buildActivity(CouponCodeActivity.class, start).setup().get();
        assertEquals("T1047202612160001", read(coupon, R.id.consumecode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("000000", Payments.writeOffCoupon("T1047202612160001", "M004").getString("RespCode"));

        CouponResultActivity result = Robolectric.buildActivity(CouponResultActivity.class, started(coupon, CouponResultActivity.class)).setup().get();
        assertEquals(List.of("商家名称：凤城书店", "优惠券种类：优惠券", "金额：10.00", "描述：满50元减10元", "完成"),
                ScreenText.of((android.view.View) result.findViewById(R.id.coupon_confirm).getParent()));
    }
}
