package com.melvitix.iap.navigation;

import static com.melvitix.TestSupport.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvitix.TestSupport;
import com.melvitix.framework.cache.CacheFileUtil;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.ui.AuthenticActivity;
import com.melvitix.iap.ui.Bicycle.BranchBicycle;
import com.melvitix.iap.ui.BusCodeActivity;
import com.melvitix.iap.ui.ConsumeCodeActivity;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.ui.InfoActivity;
import com.melvitix.iap.ui.LoginActivity;
import com.melvitix.iap.ui.ModifyLoginPsdActivity;
import com.melvitix.iap.ui.MyWalletActivity;
import com.melvitix.iap.ui.PDFDecodeActivity;
import com.melvitix.iap.ui.PaymentActivity;
import com.melvitix.iap.ui.RemoveLossActivity;
import com.melvitix.iap.ui.ScanPayActivity;
import com.melvitix.iap.ui.ScreenText;
import com.melvitix.iap.ui.ServiceStationActivity;
import com.melvitix.iap.ui.SetPinActivity;
import com.melvitix.iap.ui.SetTransPinActivity;
import com.melvitix.iap.ui.SmallFreePayActivity;
import com.melvitix.iap.ui.SplashActivity;
import com.melvitix.iap.ui.UnderdevelopmentActivity;
import com.melvitix.iap.ui.WebActivity;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.PrefsUtils;
import com.melvitix.stub.Routes;
import com.melvitix.stub.StubServer;

import cn.com.csii.mobile.zxing.QrCodeScanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** A tapped floor item of a home feed the stub server serves is routed to its screen, page, light app or scan. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // each test is a fresh start of the app: no session (TestApplication forgets the singletons)
        noSession();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A Url keyword opens its native screen; the unfinished ones the "coming soon" page; an unknown one says so. */
    @Test
    public void urlKeywordOpensItsScreen() throws Exception {
        openHome();
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("我的钱包", MyWalletActivity.class);
        screens.put("乘车码", BusCodeActivity.class);
        screens.put("付款码", ConsumeCodeActivity.class);
        screens.put("服务网点", ServiceStationActivity.class);
        screens.put("公共自行车", BranchBicycle.class);
        screens.put("小额免密", SmallFreePayActivity.class);
        screens.put("设置交易密码", SetTransPinActivity.class);
        screens.put("修改登录密码", ModifyLoginPsdActivity.class);
        screens.put("银联支付", UnderdevelopmentActivity.class);
        screens.put("自助充值", UnderdevelopmentActivity.class);
        screens.put("NFC充值", UnderdevelopmentActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            tap(screen.getKey());
            assertOpened(screen.getValue());
        }
        tap("摇一摇");
        assertNull(next());
        assertEquals("不识别的URL配置,不打开未知原生视图", ShadowToast.getTextOfLatestToast());
    }

    /** The pay and riding codes first offer small password-free payment, once, to a user without it. */
    @Test
    public void codesOfferSmallFreePayOnce() throws Exception {
        login("13800000014", "7300014");
        openHome();
        tap("乘车码");
        assertNull(next());
        press(ShadowDialog.getLatestDialog(), "开启");
        assertOpened(SmallFreePayActivity.class);
        tap("付款码");
        assertOpened(ConsumeCodeActivity.class);
    }

    /** An #allauth item asks for login, then real name, then opens its target without the marker. */
    @Test
    public void allauthItemPassesItsGates() throws Exception {
        openHome();
        tap("我的卡券");
        assertOpened(LoginActivity.class);

        login("13800000013", "7300013");
        tap("我的卡券");
        assertNull(next());
        press(ShadowDialog.getLatestDialog(), "去认证");
        assertOpened(AuthenticActivity.class);

        login("13800000011", "7300011");
        tap("我的卡券");
        assertEquals("http://app.portal.example:10004/portal/coupon.html", routerData(assertOpened(WebActivity.class)).getString("Url"));
    }

    /** The trade PIN and loss gates come after the real-name one. */
    @Test
    public void allauthChecksTradePinThenLoss() throws Exception {
        openHome();
        login("13800000014", "7300014");
        tap("我的卡券");
        press(ShadowDialog.getLatestDialog(), "去设置");
        assertOpened(SetPinActivity.class);

        login("13800000015", "7300015");
        tap("我的卡券");
        press(ShadowDialog.getLatestDialog(), "去解除挂失");
        assertOpened(RemoveLossActivity.class);
    }

    /** A web Url opens the web screen, a .pdf Url the PDF screen, each with the route data. */
    @Test
    public void webAndPdfUrlsOpenTheirScreens() throws Exception {
        openHome();
        tap("社保查询");
        assertEquals("http://app.portal.example:10004/portal/social.html", routerData(assertOpened(WebActivity.class)).getString("Url"));
        tap("办事指南");
        assertEquals("http://app.portal.example:10004/portal/guide.pdf", routerData(assertOpened(PDFDecodeActivity.class)).getString("Url"));
    }

    /** A light app is downloaded and cached, then opened from the cache; a changed cache is fetched again. */
    @Test
    public void lightAppIsCachedThenOpenedFromCache() throws Exception {
        byte[] served = Files.readAllBytes(new File(StubServer.DATA, "res/app/citycard.zip").toPath());
        File cached = new File(CacheFileUtil.getInstance().getCacheDir("com.cn.tzsmk"), "citycard.zip");
        cached.delete();
        openHome();

        tap("市民服务");
        Intent web = waitOpened(WebActivity.class);
        assertEquals("http://nav.server.example:10004/res/app/citycard.zip", routerData(web).getString("AppUrl"));
        assertArrayEquals(served, Files.readAllBytes(cached.toPath()));

        tap("市民服务");
        assertOpened(WebActivity.class);

        try (FileOutputStream out = new FileOutputStream(cached, true)) {
            out.write('x');
        }
        tap("市民服务");
        assertNull(next());
        waitOpened(WebActivity.class);
        assertArrayEquals(served, Files.readAllBytes(cached.toPath()));
    }

    /** An ExtUrl goes to the outside viewer; a FeedUrl opens InfoActivity, which shows that feed. */
    @Test
    public void extUrlAndFeedUrl() throws Exception {
        openHome();
        tap("官方网站");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://share.portal.example:10004/portal/about.html", view.getDataString());

        tap("便民资讯");
        Intent feed = assertOpened(InfoActivity.class);
        final InfoActivity info = Robolectric.buildActivity(InfoActivity.class, feed).setup().get();
        TestSupport.waitFor("the sub-feed", () -> ScreenText.of(info.getWindow().getDecorView()).contains("公交线路调整公告"));
        assertTrue(ScreenText.of(info.getWindow().getDecorView()).contains("便民资讯"));
    }

    /** The title bar's scanner reads a payment QR (QR1001), a merchant code (QR1000) and an unknown text. */
    @Test
    public void scannedCodesOpenTheirPayment() throws Exception {
        login("13800000011", "7300011");
        openHome();
        String qr = "https://qr.95516.com/00010000/62000000000302";
        scan(qr);
        Intent payment = waitOpened(PaymentActivity.class);
        assertEquals(qr, payment.getStringExtra("code"));
        assertEquals("36.50", AppConfig.qrFixedAmount);
        assertEquals("坡子街餐厅", new JSONObject(AppConfig.qrPayInfo).getString("MerName"));

        scan("MER0004STATIC");
        Intent scanPay = waitOpened(ScanPayActivity.class);
        assertEquals("凤城书店", scanPay.getStringExtra("MerName"));
        assertEquals("", scanPay.getStringExtra("TxnAmt"));
        assertEquals("书款", scanPay.getStringExtra("PayeeComments"));

        scan("MER9999STATIC");
        TestSupport.waitFor("the server's refusal", () -> dialogSays("无效的收款二维码"));
        scan("weixin://wxpay/bizpayurl?pr=AbC123");
        assertTrue(dialogSays("无效二维码"));
        assertNull(next());
    }

    /** A ticket QR (1049) opens the write-off light app; a web link the browser; a switch code the new server. */
    @Test
    public void otherScannedCodes() throws Exception {
        login("13800000011", "7300011");
        openHome();
        scan("T104720261216001");
        Intent writeOff = waitOpened(WebActivity.class);
        assertEquals("http://nav.server.example:10004/res/app/writeoff.zip", routerData(writeOff).getString("AppUrl"));
        assertEquals("20261216001", PrefsUtils.getStringOrDefault(home, "ticketID", ""));
        assertEquals("凤城河景区", PrefsUtils.getStringOrDefault(home, "Mername", ""));

        scan("T104720261201002");
        TestSupport.waitFor("the server's refusal", () -> dialogSays("票券已核销"));

        scan("http://share.portal.example:10004/portal/about.html");
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://share.portal.example:10004/portal/about.html", browser.getDataString());

        scan("#csiiiap#switchseverurl=http%3A%2F%2Fapp.wallet.example%3A10004%2Fclients%2Fnav");
        assertTrue(dialogSays("确定将服务器切换至http://app.wallet.example:10004/clients/nav？"));
        press(ShadowDialog.getLatestDialog(), "取消");
        assertNull(next());
        assertEquals("", PrefsUtils.getStringOrDefault(home, "IAPUrl", ""));
        scan("#csiiiap#switchseverurl=http%3A%2F%2Fapp.wallet.example%3A10004%2Fclients%2Fnav");
        press(ShadowDialog.getLatestDialog(), "确定");
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("http://app.wallet.example:10004/clients/nav", PrefsUtils.getStringOrDefault(home, "IAPUrl", ""));
        assertFalse(AppConfig.isLogin);
    }

    @After
    public void noSession() {
        TestSupport.endSession();
    }

    // ---- helpers

    /** HomeActivity as Splash hands it over, with one tab whose feed is the stub server's route feed. */
    private void openHome() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Nav", PacketParser.parseNavigator("{\"BaseUrl\":\"http://nav.server.example:10004/res/\",\"Tabs\":[{\"Title\":\"首页\","
                + "\"LayoutTitle\":\"首页\",\"FeedUrl\":\"feed/route.json\",\"ImageUrl\":\"img/tab_home.png\"}]}"));
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        TestSupport.waitFor("the feed", () -> ScreenText.of(home.getWindow().getDecorView()).contains("我的钱包"));
        while (next() != null) {
            // what the home screen started on its own
        }
    }

    /** Logs in with a stored login token, as Splash's later step does on start (1006, type 1). */
    private void login(String mobile, String token) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.getSharedPreferences("data", 0).edit().putString("Mobile", mobile).putString("LoginToken", token + "1").commit();
        AppConfig.isLogin = false;
        ReflectionHelpers.callInstanceMethod(splash, "loadUserInfo");
        TestSupport.waitFor("the login", () -> AppConfig.isLogin);
        while (next() != null) {
            // nothing Splash started matters here
        }
    }

    /** Taps the home feed's item of that title, scrolling the floors until it shows. */
    private void tap(String title) throws Exception {
        RecyclerView floors = home.findViewById(com.cn.tzsmk.R.id.recyclerview);
        for (int position = 0; position < floors.getAdapter().getItemCount(); position++) {
            floors.scrollToPosition(position);
            idle();
            View item = ScreenText.find(home.getWindow().getDecorView(), title);
            if (item != null) {
                while (!item.hasOnClickListeners()) {
                    item = (View) item.getParent();
                }
                click(item);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** Scans that text with the title bar's scanner (camera permission granted). */
    private void scan(String text) throws Exception {
        QrCodeScanner.setNextResult(text);
        click(home.getTitleBar().getRightImageView());
    }

    private static void press(Dialog dialog, String button) {
        View view = ScreenText.find(dialog.getWindow().getDecorView(), button);
        assertNotNull("no button " + button, view);
        view.performClick();
        idle();
    }

    private static boolean dialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && ScreenText.of(dialog.getWindow().getDecorView()).contains(text);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent assertOpened(Class<?> screen) {
        Intent intent = next();
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent waitOpened(Class<?> screen) throws Exception {
        final Intent[] opened = new Intent[1];
        TestSupport.waitFor(screen.getSimpleName(), () -> (opened[0] = next()) != null);
        assertEquals(screen.getName(), opened[0].getComponent().getClassName());
        return opened[0];
    }

    private static JSONObject routerData(Intent intent) throws Exception {
        return new JSONObject(intent.getStringExtra("RouterData"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
