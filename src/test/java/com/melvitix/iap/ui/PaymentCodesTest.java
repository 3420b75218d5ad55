package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.tzsmk.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melvitix.TestSupport;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.powerenter.SecureKeyboard;
import com.melvitix.stub.Payments;
import com.melvitix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Bus-ride and pay codes against the stub server, which a test also calls as the merchant. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCodesTest {

    @Before
    public void loggedIn() throws Exception {
        StubServer.start();
        // What LoginActivity leaves behind for user 10001 (token 7300001 in users.json; the app stores it with "1").
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("LoginToken", "73000011").commit();
        AppConfig.isLogin = true;
        // A fresh process: the code screens' shared request throttle, the click guard and the success page's merchant start unset.
        AppConfig.succeedMerchantText = null;
        for (Class<?> screen : new Class<?>[]{BusCodeActivity.class, ConsumeCodeActivity.class}) {
            ReflectionHelpers.setStaticField(screen, "lastRequestTime", 0L);
        }
        TestSupport.forgetLastClick();
    }

    /** The text a code image shows, read back as a reader would. */
    static String read(Activity screen, int id) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i];
        }
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    static boolean drawn(Activity screen, int id) {
        return ((ImageView) screen.findViewById(id)).getDrawable() != null;
    }

    /** The pay-code screen, once it shows its code. */
    private static ConsumeCodeActivity payCodeScreen() throws Exception {
        ConsumeCodeActivity pay = Robolectric.buildActivity(ConsumeCodeActivity.class).setup().get();
        TestSupport.waitFor("the pay code", () -> drawn(pay, R.id.consumecode));
        assertEquals("no title bar above the screen's own header", View.GONE, pay.getTitleBar().findViewById(R.id.ll_head_root).getVisibility());
        return pay;
    }

    /** The next screen of that type the screen starts, letting the main looper's clock run (the 5 s polls). */
    static Intent started(Activity screen, Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        TestSupport.waitFor(type.getSimpleName(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Intent next; found[0] == null && (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                found[0] = next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** What the success page shows, top to bottom, for what the paying screen handed it. */
    static List<String> successPage(Intent success) {
        SucceedPageActivity page = Robolectric.buildActivity(SucceedPageActivity.class, success).setup().get();
        return ScreenText.of((View) page.findViewById(R.id.confirm).getParent());
    }

    /** Taps the button of the showing dialog that reads so. */
    static void click(String button) {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> views = new java.util.ArrayList<>();
        decor.findViewsWithText((java.util.ArrayList<View>) views, button, View.FIND_VIEWS_WITH_TEXT);
        views.get(views.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 3 s pass, so the code screens' 3 s request throttle has run out. */
    static void throttle() throws InterruptedException {
        Thread.sleep(3100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    /** Picks an entry of the card list sheet that is showing. */
    static void pick(String label) {
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(label)) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bus-ride code: the wallet's code shows; another card needs the PIN and redraws; the ride paid ends on the success page. */
    @Test
    public void busCode() throws Exception {
        BusCodeActivity bus = Robolectric.buildActivity(BusCodeActivity.class).setup().get();
        TestSupport.waitFor("the ride code", () -> drawn(bus, R.id.buscode));
        String walletCode = read(bus, R.id.buscode);
        assertEquals(walletCode, read(bus, R.id.getbarcodebus));
        assertEquals("APP钱包", ((android.widget.TextView) bus.findViewById(R.id.payname)).getText().toString());

        throttle();
        bus.findViewById(R.id.query_card).performClick();
        pick(CommonUtils.maskMiddle("6217000000007654321"));
        TestSupport.waitFor("the PIN dialog", () -> ScreenText.ofDialogs().contains("请输入交易密码"));
        throttle();
        SecureKeyboard.press(SecureKeyboard.started(), "123456");
        TestSupport.waitFor("the card's code", () -> drawn(bus, R.id.buscode) && !read(bus, R.id.buscode).equals(walletCode));
        String cardCode = read(bus, R.id.buscode);

        assertEquals("000000", Payments.chargeCode(cardCode, "M001", "2.00").getString("RespCode"));
        Intent success = started(bus, SucceedPageActivity.class);
        assertEquals(List.of("支付成功", "支付金额:2.00", "商户名称:泰州公交集团", "完成"), successPage(success));
    }

    /** The shop charges the pay code; the user gives the trade password the charge waits for; what the success page shows. */
    private static List<String> chargedWithPin(ConsumeCodeActivity pay, String code, String amount) throws Exception {
        assertEquals("000000", Payments.chargeCode(code, "M002", amount).getString("RespCode"));
        TestSupport.waitFor("the PIN dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ScreenText.ofDialogs().contains("请输入交易密码");
        });
        SecureKeyboard.press(SecureKeyboard.started(), "123456");
        return successPage(started(pay, SucceedPageActivity.class));
    }

    /** Pay code: the merchant's charge waits for the PIN; given, the next poll sees it paid. */
    @Test
    public void payCode() throws Exception {
        ConsumeCodeActivity pay = payCodeScreen();
        String code = read(pay, R.id.consumecode);
        assertEquals(code, read(pay, R.id.getbarcodeconsume));

        assertEquals(List.of("支付成功", "支付金额:68.00", "商户名称:海陵便利店", "完成"), chargedWithPin(pay, code, "68.00"));
    }

    /** Pay code with a card that asks for the trade password: once given, the code is that card's, which pays more than the wallet holds. */
    @Test
    public void payCodeWithPinCard() throws Exception {
        ConsumeCodeActivity pay = payCodeScreen();
        throttle();
        pay.findViewById(R.id.query_card).performClick();
        pick(CommonUtils.maskMiddle("6217000000007654321"));
        TestSupport.waitFor("the PIN dialog", () -> ScreenText.ofDialogs().contains("请输入交易密码"));
        String lockedCode = read(pay, R.id.consumecode);
        SecureKeyboard.press(SecureKeyboard.started(), "123456");
        TestSupport.waitFor("the card's code", () -> !read(pay, R.id.consumecode).equals(lockedCode));

        // the wallet holds 100.00, the card 300.00
        assertEquals(List.of("支付成功", "支付金额:150.00", "商户名称:海陵便利店", "完成"), chargedWithPin(pay, read(pay, R.id.consumecode), "150.00"));
    }

    /** Pay code refusal: over the balance the code fails and the screen shows why. */
    @Test
    public void payCodeRefusals() throws Exception {
        ConsumeCodeActivity pay = payCodeScreen();
        String code = read(pay, R.id.consumecode);
        assertEquals("200004", Payments.chargeCode(code, "M002", "150.00").getString("RespCode"));
        Intent failure = started(pay, FailureResultActivity.class);
        assertEquals("余额不足，支付失败", failure.getStringExtra("content"));
    }

    /** A card not yet opened for QR payment leads through the UnionPay page, whose merchant return goes home; "其它" opens card binding. */
    @Test
    public void payCodeCardsUnionPayAndOther() throws Exception {
        ConsumeCodeActivity pay = payCodeScreen();
        throttle();
        pay.findViewById(R.id.query_card).performClick();
        pick(CommonUtils.maskMiddle("6230000000001111222"));
        TestSupport.waitFor("the UnionPay notice", () -> ScreenText.ofDialogs().contains("该卡尚未开通银联二维码支付，请先完成银联验证"));
        click("确定");
        Intent page = started(pay, UnionpayActivity.class);
        assertTrue(page.getStringExtra("UnionHtml").contains("ReturnMerchantReceive.do"));

        UnionpayActivity union = Robolectric.buildActivity(UnionpayActivity.class, page).setup().get();
        android.webkit.WebView web = union.findViewById(R.id.union_pay_web);
        assertEquals(page.getStringExtra("UnionHtml"), shadowOf(web).getLastLoadDataWithBaseURL().data);
        shadowOf(web).getWebViewClient().onLoadResource(web, "http://app.transit.example:1333/apigate/ReturnMerchantReceive.do?OrderId="
                + page.getStringExtra("OrigMerchantSeq"));
        started(union, HomeActivity.class);

        throttle();
        ConsumeCodeActivity again = payCodeScreen();
        again.findViewById(R.id.query_card).performClick();
        pick("其它");
        assertTrue(started(again, WebActivity.class).getExtras().toString().contains("http://app.portal.example:10004/clients/webapp/bankcardbind.html"));
    }

    /** Without a login the server refuses the code and the screen leads to the login. */
    @Test
    public void codeNeedsLogin() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("LoginToken", "").commit();

        BusCodeActivity bus = Robolectric.buildActivity(BusCodeActivity.class).setup().get();
        TestSupport.waitFor("the refusal", () -> ScreenText.ofDialogs().contains("登录已失效，请重新登录"));
        click("确定");
        started(bus, LoginActivity.class);
    }
}
