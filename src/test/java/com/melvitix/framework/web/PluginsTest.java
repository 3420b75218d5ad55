package com.melvitix.framework.web;

import static com.melvitix.framework.web.WebContainerTest.PORTAL;
import static com.melvitix.framework.web.WebContainerTest.answer;
import static com.melvitix.framework.web.WebContainerTest.call;
import static com.melvitix.framework.web.WebContainerTest.sent;
import static com.melvitix.framework.web.WebContainerTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import com.melvitix.TestSupport;
import com.melvitix.framework.core.CSIIWebView;
import com.melvitix.framework.plugins.CPUIRefresh;
import com.melvitix.iap.core.SecurityChecker;
import com.melvitix.iap.bean.LeftUserBean;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.ui.LoginActivity;
import com.melvitix.iap.ui.ScreenText;
import com.melvitix.iap.ui.TransPassActivity;
import com.cn.tzsmk.R;
import com.melvitix.iap.ui.NetworkPicture.CouponCodeActivity;
import com.melvitix.iap.ui.WebActivity;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.PrefsUtils;
import com.melvitix.powerenter.SecureKeyboard;
import com.melvitix.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Each plugin as a page calls it through the bridge in a light app's WebActivity, and what it does and answers. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    private WebActivity activity;
    private CSIIWebView web;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The session state the plugins read and write is as a fresh start has it, before and after each test. */
    @Before
    @After
    public void resetSession() {
        TestSupport.endSession();
        AppConfig.respCodeMatched = false;
        AppConfig.hasUpdate = null;
        AppConfig.clientVersionUrl = null;
        CPUIRefresh.vxSuccessPage = false;
    }

    /** A light app's page, loaded (the bridge is ready), with the given page parameters. */
    private void open(String params) throws Exception {
        JSONObject route = new JSONObject().put("Url", PORTAL + "webapp/bus/index.html").put("AppUrl", PORTAL + "webapp/bus.zip");
        activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("RouterData", route.toString()).putExtra("Params", params)).setup().get();
        web = webView(activity);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    private Object ask(String handler, Object data) throws Exception {
        return answer(web, call(web, handler, data));
    }

    /** The actions of the app's local broadcasts of that kind ("login", "logout") heard from now on. */
    private List<String> heard(String kind) {
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(activity.getPackageName() + ":android.intent.action." + kind));
        return heard;
    }

    @Test
    public void login() throws Exception {
        open("");
        AppConfig.isLogin = true;
        AppConfig.userInfo = new LeftUserBean();
        AppConfig.userInfo.setUserName("张三");
        assertEquals("Yes", ask("CPLogin.isLogin", ""));
        assertEquals("张三", new JSONObject((String) ask("CPLogin.getUserInfo", "")).getString("UserName"));

        List<String> heard = heard("logout");
        activity.getSharedPreferences("data", 0).edit().putString("LoginToken", "73000011").commit();
        call(web, "CPLogin.goNativeLogin", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.isLogin);
        assertNull(AppConfig.userInfo);
        assertEquals(1, heard.size());
        assertFalse(activity.getSharedPreferences("data", 0).contains("LoginToken"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        open("");
        call(web, "CPLogin.isLogin", "");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("webkey", login.getStringExtra("key"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mask() throws Exception {
        open("");
        assertEquals("", ask("CPMask.ShowMask", ""));
        assertTrue(activity.getMaskDialog().isShowing());
        assertEquals("", ask("CPMask.HideMask", ""));
        assertFalse(activity.getMaskDialog().isShowing());
    }

    @Test
    public void network() throws Exception {
        open("");
        String bus = "http://app.portal.example:10004/clients/bus/query";
        JSONObject line = new JSONObject((String) ask("CPNetwork.RequestGetForString",
                new JSONObject().put("Url", bus).put("Params", "{\"RouteID\":\"2\"}")));
        assertEquals(200, line.getInt("status"));
        assertEquals("[\"汽车客运站\",\"市民广场\",\"稻河古街区\"]", line.getJSONObject("data").getJSONArray("Stations").toString());
        JSONObject station = new JSONObject((String) ask("CPNetwork.RequestGetForString",
                new JSONObject().put("Url", bus).put("Params", "{\"StationName\":\"火车站\"}")));
        assertEquals("[\"1路\",\"8路\"]", station.getJSONObject("data").getJSONArray("Routes").toString());
        JSONObject missing = new JSONObject((String) ask("CPNetwork.RequestGetForString",
                new JSONObject().put("Url", "http://app.portal.example:10004/clients/bus/timetable").put("Params", "")));
        assertEquals(0, missing.getInt("status"));

        String gateway = "http://app.transit.example:1333/apigate/appTrans.do";
        JSONObject expired = new JSONObject((String) ask("CPNetwork.RequestPostForString",
                new JSONObject().put("Url", gateway).put("Params", "{\"TransCode\":\"H5001\"}")));
        assertEquals("000007", expired.getJSONObject("data").getString("RespCode"));
        assertTrue(AppConfig.respCodeMatched);
        activity.getSharedPreferences("data", 0).edit().putString("LoginToken", "73000011").commit();
        JSONObject account = new JSONObject((String) ask("CPNetwork.RequestPostForString",
                new JSONObject().put("Url", gateway).put("Params", "{\"TransCode\":\"H5001\"}")));
        assertEquals("3120000000000001", account.getJSONObject("data").getString("ZytCardNo"));
        assertEquals("0", AppConfig.userStatus);

        JSONObject image = new JSONObject((String) ask("CPNetwork.RequestImageForDownload",
                new JSONObject().put("Url", "http://app.portal.example:10004/res/img/login.png")));
        assertEquals(200, image.getInt("status"));
        byte[] png = Base64.decode(image.getString("data"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        JSONObject upload = new JSONObject((String) ask("CPNetwork.RequestImageForUpload", new JSONObject().put("Url", gateway)
                .put("Params", new JSONObject().put("TransCode", "H5002").put("Image", image.getString("data")).toString())));
        assertEquals("000000", upload.getJSONObject("data").getString("RespCode"));
        assertEquals(picture.getWidth(), upload.getJSONObject("data").getInt("Width"));
        assertEquals(picture.getHeight(), upload.getJSONObject("data").getInt("Height"));
    }

    @Test
    public void notifyClient() throws Exception {
        open("");
        List<String> heard = heard("login");
        call(web, "CPNotifyClient.notifyClientRefresh", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }

    /** PswAlert and GetTrsPsw answer the PIN typed on the secure keyboard as ciphertext the server decodes. */
    @Test
    public void pinEntry() throws Exception {
        open("");
        activity.getSharedPreferences("data", 0).edit().putString("LoginToken", "73000011").commit();
        String id = call(web, "CPPswControl.PswAlert", "{\"PassKeyboardType\":\"CardPin\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[银行卡密码, 请输入银行卡密码]", ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        SecureKeyboard.press(SecureKeyboard.started(), "123456");
        assertEquals("000000", checkPin(answer(web, id)));

        id = call(web, "CPPswControl.GetTrsPsw", "");
        Intent started = shadowOf(activity).getNextStartedActivity();
        TransPassActivity pass = Robolectric.buildActivity(TransPassActivity.class, started).setup().get();
        SecureKeyboard.type(pass.findViewById(R.id.et_pwd), "654321");
        TestSupport.waitFor("the PIN screen's result", pass::isFinishing);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(pass).getResultIntent());
        assertEquals("000003", checkPin(new JSONObject((String) answer(web, id)).getString("TRSPassword")));
    }

    /** The page sends the ciphertext to the server as the user's trade PIN (H5003); returns the RespCode. */
    private String checkPin(Object cipher) throws Exception {
        JSONObject check = new JSONObject((String) ask("CPNetwork.RequestPostForString", new JSONObject()
                .put("Url", "http://app.transit.example:1333/apigate/appTrans.do")
                .put("Params", new JSONObject().put("TransCode", "H5003").put("PayPin", cipher).toString())));
        return check.getJSONObject("data").getString("RespCode");
    }

    @Test
    public void qrCode() throws Exception {
        open("");
        call(web, "CPQrCode.GenerateQrCode", "TICKET20260001");
        Intent coupon = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponCodeActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("TICKET20260001", coupon.getStringExtra("params"));

        PrefsUtils.putString(activity, "Amountmoney", "10.00");
        PrefsUtils.putString(activity, "Mername", "泰州书城");
        PrefsUtils.putString(activity, "ticketID", "20260001");
        JSONObject scan = (JSONObject) ask("CPQrCode.GetScanInfo", "");
        assertEquals("10.00", scan.getString("Amountmoney"));
        assertEquals("泰州书城", scan.getString("Mername"));
        assertEquals("20260001", scan.getString("TicketId"));
    }

    @Test
    public void queryHistory() throws Exception {
        open("");
        String bus = "http://app.portal.example:10004/clients/bus/query";
        for (String route : new String[]{"1", "2", "8", "2", "1"}) {
            ask("CPNetwork.RequestGetForString", new JSONObject().put("Url", bus).put("Params", "{\"RouteID\":\"" + route + "\"}"));
        }
        ask("CPNetwork.RequestGetForString", new JSONObject().put("Url", bus).put("Params", "{\"StationName\":\"市民广场\"}"));
        assertEquals("[\"8\",\"2\",\"1\"]", ask("CPQuery.getRouteHistory", ""));
        assertEquals("[\"市民广场\"]", ask("CPQuery.getStationHistory", ""));
        assertEquals("[\"8\",\"1\"]", ask("CPQuery.cleanHistory", "{\"LineQuery\":\"2\"}"));
        assertEquals("[\"8\",\"1\"]", ask("CPQuery.getRouteHistory", ""));
        ask("CPQuery.cleanHistoryLine", "{\"LineQuery\":\"All\",\"SiteQuery\":\"All\"}");
        assertEquals("[]", ask("CPQuery.getRouteHistory", ""));
        assertEquals("[]", ask("CPQuery.getStationHistory", ""));
    }

    /** ShareToThird, ShareImg (mask while the picture downloads) and ShareImg2 open the share board; the answer is the share's outcome. */
    @Test
    public void share() throws Exception {
        open("");
        String id = call(web, "CPShare.ShareToThird",
                new JSONObject().put("title", "公交查询").put("content", "实时公交").put("url", PORTAL + "webapp/bus/index.html"));
        shareOn(1);
        assertEquals("false", ((JSONObject) answer(web, id)).getString("ShareResult"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        String picture = "http://app.portal.example:10004/res/img/login.png";
        id = call(web, "CPShare.ShareImg", new JSONObject().put("imgUrl", picture).put("flag", true));
        assertTrue(activity.getMaskDialog().isShowing());
        shareOn(0);
        assertFalse(activity.getMaskDialog().isShowing());
        assertEquals("false", ((JSONObject) answer(web, id)).getString("ShareResult"));

        id = call(web, "CPShare.ShareImg2", new JSONObject().put("imgUrl", picture));
        assertEquals("开始下载图片", ShadowToast.getTextOfLatestToast());
        shareOn(0);
        assertEquals("false", ((JSONObject) answer(web, id)).getString("ShareResult"));
    }

    /** Waits for the share board (WeChat and WeChat moments) and chooses a platform on it. */
    private static void shareOn(int platform) throws Exception {
        TestSupport.waitFor("the share board", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, board.getListView().getCount());
        shadowOf(board).clickOnItem(platform);
    }

    @Test
    public void uiRefresh() throws Exception {
        open("");
        assertEquals("", ask("CPUIRefresh.SetTitle", "我的账单"));
        assertEquals("我的账单", activity.getTitleBar().getCenterTitleTextView().getText().toString());
        assertEquals("", ask("CPUIRefresh.HideBackButton", ""));
        assertEquals(View.GONE, activity.getTitleBar().getLeftImageView().getVisibility());
        assertEquals("", ask("CPUIRefresh.ShowBackButton", ""));
        assertEquals(View.VISIBLE, activity.getTitleBar().getLeftImageView().getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** What the start's update check stored: up to date, so the app's own version name and no APK address. */
    @Test
    public void version() throws Exception {
        open("");
        SecurityChecker.getInstance(activity).checkUpdate(null);
        TestSupport.waitFor("the update check", () -> AppConfig.hasUpdate != null);
        JSONObject version = new JSONObject((String) ask("CPVersionPlugin.checkVersion", ""));
        assertEquals("1.0", version.getString("VersionCode"));
        assertEquals("No", version.getString("NeedUpdate"));
        assertEquals("", version.getString("Url"));
    }

    @Test
    public void vxHelper() throws Exception {
        open("{\"CardNo\":\"3120000000000001\"}");
        assertEquals("{\"CardNo\":\"3120000000000001\"}", ask("CPVxHelper.GetParams", ""));
    }

    @Test
    public void datePicker() throws Exception {
        open("");
        String id = call(web, "CPWidget.DatePicker", "{\"Date\":\"2026-12-16\"}");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(16, picker.getDatePicker().getDayOfMonth());
        picker.updateDate(2027, 0, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("2027-01-05", answer(web, id));
    }

    /** An unknown plugin or action gets no answer: the bridge and the dispatch only log it. */
    @Test
    public void unknownPluginOrAction() throws Exception {
        open("");
        for (String handler : new String[]{"CPNoSuch.isLogin", "CPLogin.noSuchAction", "CPLogin", "CPJump.askWebAppInfo"}) {
            call(web, handler, "");
            assertNull(handler, sent(web));
        }
    }
}
