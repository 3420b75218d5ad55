package com.melvitix.iap.ui;

import static com.melvitix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.iap.bean.LeftUserBean;
import com.melvitix.TestSupport;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.pager.BasePager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.PrefsUtils;
import com.melvitix.stub.HomeData;
import com.melvitix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The home page: tabs from the navigator, each tab's feed of floors from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home;

    @Before
    public void loggedOut() {
        TestSupport.endSession();
    }

    /** The navigator as Splash fetches and parses it. */
    static Navigator navigator() throws Exception {
        StubServer.start();
        InputStream in = new URL("http://nav.server.example:10004/clients/nav").openStream();
        String nav = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return PacketParser.parseNavigator(nav);
    }

    /** Starts HomeActivity with what Splash hands it and waits for the first tab's feed. */
    private void start(Navigator navigator, int floors) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Nav", navigator);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("bundle", bundle);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitFor("the first feed", () -> list(0).getAdapter().getItemCount() == floors);
    }

    private RecyclerView list(int tab) throws Exception {
        return ((List<BasePager>) field(home, "tabItems")).get(tab).getRecyclerView();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The floor at a position, brought into view, once its texts and images have arrived. */
    private View floor(int tab, int position, int images, String... texts) throws Exception {
        RecyclerView list = list(tab);
        list.scrollToPosition(position);
        View[] view = new View[1];
        shadowOf(Looper.getMainLooper()).idle();
        try {
            waitFor("floor " + position + " " + String.join(",", texts), () -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            view[0] = holder == null ? null : holder.itemView;
            return view[0] != null && loadedImages(view[0]) >= images && ScreenText.of(view[0]).containsAll(List.of(texts));
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + (view[0] == null ? null : ScreenText.of(view[0]) + " " + loadedImages(view[0])));
        }
        return view[0];
    }

    /** Images Picasso has put in place from the server (its placeholder is not counted). */
    private static int loadedImages(View view) {
        int count = 0;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && ((ImageView) view).getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
            count++;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += loadedImages(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    private String holders(int tab) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(tab).getAdapter().getItemCount(); i++) {
            list(tab).scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            names.add(list(tab).findViewHolderForAdapterPosition(i).getClass().getSimpleName().replace("ViewHolder", ""));
        }
        return String.join(",", names);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String nextStartedUrl() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName() + " " + started.getStringExtra("RouterData");
    }

    /** The bottom tabs show each tab's title and icon; selecting a tab shows its feed. */
    @Test
    public void tabsShowTitlesAndIconsAndSelectingATabShowsItsFeed() throws Exception {
        start(navigator(), 10);
        TextView[] titles = (TextView[]) field(home, "tabTitles");
        ImageView[] icons = (ImageView[]) field(home, "tabIcons");
        assertEquals("首页", titles[0].getText().toString());
        assertEquals("我的", titles[1].getText().toString());
        waitFor("tab icons", () -> icons[0].getDrawable() != null && icons[1].getDrawable() != null);
        assertTrue(titles[0].isSelected() && icons[0].isSelected() && !titles[1].isSelected());
        assertEquals("首页", home.getTitleBar().getCenterTitleTextView().getText().toString());

        icons[1].performClick();
        waitFor("the second feed", () -> list(1).getAdapter() != null && list(1).getAdapter().getItemCount() == 7);
        assertTrue(titles[1].isSelected() && !titles[0].isSelected());
        assertEquals(1, ((android.support.v4.view.ViewPager) home.findViewById(com.cn.tzsmk.R.id.vp_pager)).getCurrentItem());
        // Its LayoutTitle names an image: the bar shows that image instead of a text.
        waitFor("the title image", () -> loadedImages(home.getTitleBar().getCenterImageView()) == 1);
        assertEquals(View.VISIBLE, home.getTitleBar().getCenterImageView().getVisibility());
        assertFalse(home.getTitleBar().getCenterTitleTextView().isShown());
    }

    /** Floors in the feed's order; the end of the list loads NextPageUrl once; a pull reloads; a missing feed. */
    @Test
    public void feedShowsInOrderPagesAtTheEndAndReloadsOnPull() throws Exception {
        start(navigator(), 10);
        assertEquals("Advertisement,DividePart,News,Classification,MenuIcon,NowordsMenu,HotProduct,Image,MoreIcon,MultiAds", holders(0));

        RecyclerView list = list(0);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollBy(0, 20000);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 13 && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        floor(0, 12, 1, "服务网点查询", "离你最近的网点");
        list.smoothScrollBy(0, -20000);
        waitFor("back at the top", () -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        list.smoothScrollBy(0, 20000);
        waitFor("the end again", () -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("no NextPageUrl on the second page: nothing more", 13, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.widget.SwipeRefreshLayout pull = (android.support.v4.widget.SwipeRefreshLayout) list.getParent();
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 30; y <= 600; y += 10) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue("the pull is taken for a refresh", pull.isRefreshing());
        // The widget tells its listener when its spinner animation ends, which takes drawing: end it here.
        Field spinnerEnd = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        spinnerEnd.setAccessible(true);
        ((android.view.animation.Animation.AnimationListener) spinnerEnd.get(pull)).onAnimationEnd(null);
        waitFor("the reloaded first page", () -> list.getAdapter().getItemCount() == 10 && !pull.isRefreshing());

        Navigator broken = navigator();
        broken.getTabs().get(0).setFeedUrl("http://nav.server.example:10004/res/feed/gone.json");
        Bundle bundle = new Bundle();
        bundle.putSerializable("Nav", broken);
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("bundle", bundle)).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(0, list(0).getAdapter().getItemCount());
        assertFalse(home.isFinishing());
        assertTrue(ScreenText.of(home.getWindow().getDecorView()).contains("首页"));
    }

    /** The first tab's floors and the second page's: texts, images from the server, hot spots and routes. */
    @Test
    public void homeFloorsShowTheirContent() throws Exception {
        start(navigator(), 10);
        View ads = floor(0, 0, 2, "市民卡充值享优惠");
        ViewGroup banners = (ViewGroup) ((ViewGroup) ads.findViewById(com.cn.tzsmk.R.id.advertisement)).getChildAt(0);
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick();
            }
        }
        String route = nextStartedUrl();
        assertTrue(route, route.startsWith(WebActivity.class.getName()) && route.contains("recharge.html"));
        View icons = floor(0, 1, 4, "乘车码", "付款码", "卡挂失", "自行车");
        assertFalse(ScreenText.of(icons).contains("仅苹果"));
        ViewGroup ticker = floor(0, 2, 1, "元旦期间公交线路调整").findViewById(com.cn.tzsmk.R.id.tv_news);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds on, the ticker sets the next headline (Robolectric's ViewAnimator shadow keeps its own
        // displayed child, so which of the two text views shows it is not checked here).
        assertTrue(((TextView) ticker.getChildAt(0)).getText().toString().equals("市民卡年审开始办理")
                || ((TextView) ticker.getChildAt(1)).getText().toString().equals("市民卡年审开始办理"));
        floor(0, 3, 1, "便民服务", "更多");
        floor(0, 4, 3, "卡片充值", "网点查询", "借还车");
        floor(0, 5, 2);
        View map = floor(0, 6, 1);
        Thread.sleep(1100);
        View mapImage = map.findViewById(com.cn.tzsmk.R.id.iv_hot_pic);
        tap(mapImage, mapImage.getWidth() * 3 / 4f, mapImage.getHeight() / 2f);
        route = nextStartedUrl();
        assertTrue(route, route.startsWith(WebActivity.class.getName()) && route.contains("bus.html"));
        floor(0, 7, 1);
        floor(0, 8, 2, "精选推荐");
        floor(0, 9, 4);

        RecyclerView list = list(0);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollBy(0, 20000);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 13);
        floor(0, 10, 1, "市民卡办理指南", "线上线下都能办");
        floor(0, 11, 2, "乘车码使用说明", "扫码即可乘车", "小额免密支付", "200元以下免输密码");
        floor(0, 12, 1, "服务网点查询", "离你最近的网点");
    }

    /** The second tab's floors logged out, then redrawn for the user after the login broadcast. */
    @Test
    public void mineFloorsFollowTheLoginState() throws Exception {
        start(navigator(), 10);
        ((TextView[]) field(home, "tabTitles"))[1].performClick();
        waitFor("the second feed", () -> list(1).getAdapter().getItemCount() == 7);
        floor(1, 0, 0, "立即登录/注册");
        floor(1, 1, 1, "账户 --", "余额 ¥--");
        View menu = floor(1, 3, 4, "我的钱包", "修改登录密码");
        assertFalse(ScreenText.of(floor(1, 3, 0)).contains("仅苹果可见"));
        // its holder reused for a menu with no rows shows none of the old ones
        ((com.melvitix.iap.core.RecyclerItemHandler) menu.getTag()).onBindViewHolder(home,
                List.<Object>of(new com.melvitix.iap.bean.ListMenu()), 0, list(1).getChildViewHolder(menu));
        assertFalse(ScreenText.of(menu).contains("我的钱包"));
        floor(1, 4, 1, "消息设置", "推送与提醒");
        floor(1, 5, 0, "温馨提示");
        assertEquals(View.GONE, floor(1, 6, 0).findViewById(com.cn.tzsmk.R.id.iv_bg).getVisibility());
        assertEquals(View.GONE, floor(1, 2, 0).findViewById(com.cn.tzsmk.R.id.spinner).getVisibility());

        // What a login of user 13800000001 leaves behind (LoginActivity), then its broadcast.
        home.getSharedPreferences("data", 0).edit().putString("LoginToken", HomeData.loginToken("13800000001") + "1").commit();
        LeftUserBean user = new LeftUserBean();
        user.setMobile("13800000001");
        AppConfig.userInfo = user;
        AppConfig.realLevel = "1";
        AppConfig.isLogin = true;
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(home.getPackageName() + ":android.intent.action.login"));

        floor(1, 0, 0, "138****0001", "已认证");
        floor(1, 1, 3, "账户 6228480000000001", "余额 ¥6374.20", "账户 6228480000000002", "余额 ¥380.00", "账户 QB10001", "余额 ¥88.00");
        View chart = floor(1, 2, 0, "借记卡: 6228480000000001", "¥ 3200.00", "¥ 855.30");
        android.widget.Spinner accounts = chart.findViewById(com.cn.tzsmk.R.id.spinner);
        assertEquals("only PDBC accounts", 2, accounts.getAdapter().getCount());
        com.melvitix.iap.view.LineChartView line = chart.findViewById(com.cn.tzsmk.R.id.linechart);
        chart.findViewById(com.cn.tzsmk.R.id.ll_expend).performClick();
        assertEquals("expense", 1, line.getType());
        accounts.setSelection(1);
        waitFor("the other account's last month", () -> ScreenText.of(chart).containsAll(List.of("¥ 0.00", "¥ 120.00")));
        assertEquals("back to income after a load", 0, line.getType());
        assertEquals(View.VISIBLE, floor(1, 6, 1).findViewById(com.cn.tzsmk.R.id.iv_bg).getVisibility());

        // The avatar: the sheet, a photo from the gallery (stand-in), compressed (Luban stand-in), kept and shown.
        ImageView avatar = floor(1, 0, 0).findViewById(com.cn.tzsmk.R.id.icon_my);
        android.graphics.drawable.Drawable before = avatar.getDrawable();
        avatar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof com.melvitix.iap.view.AvatarPickDialog);
        cn.finalteam.galleryfinal.GalleryFinal.setPhotos(List.of(new java.io.File("stubs/server/data/res/img/card_bg.png").getAbsolutePath()));
        sheet.findViewById(com.cn.tzsmk.R.id.photo).performClick();
        waitFor("the compressed avatar", () -> home.getSharedPreferences("image", 0).getString("imgPath", "").endsWith(".jpg"));
        assertTrue(new java.io.File(home.getSharedPreferences("image", 0).getString("imgPath", "")).isFile());
        assertFalse(sheet.isShowing());
        assertTrue(avatar.getDrawable() != before);
    }

    /** The mine feed's Logout floor, after a login on the login screen: asks, logs out, the floors redrawn logged out. */
    @Test
    public void logoutFloorEndsTheSessionAndRedrawsTheMineFloors() throws Exception {
        StubServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(com.cn.tzsmk.R.id.et_account)).setText("13800000003");
        com.melvitix.powerenter.SecureKeyboard.type((com.melvitix.powerenter.PEEditText) login.findViewById(com.cn.tzsmk.R.id.et_pwd), "c12345");
        TestSupport.click(login.findViewById(com.cn.tzsmk.R.id.btn_login));
        waitFor("the login", () -> AppConfig.isLogin);
        start(navigator(), 10);
        ((TextView[]) field(home, "tabTitles"))[1].performClick();
        waitFor("the second feed", () -> list(1).getAdapter().getItemCount() == 7);
        floor(1, 0, 0, "138****0003");
        View logout = floor(1, 6, 1).findViewById(com.cn.tzsmk.R.id.iv_bg);
        TestSupport.click(logout);
        byText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor("the logout", () -> !AppConfig.isLogin);
        assertEquals("", HomeData.loginToken("13800000003"));
        floor(1, 0, 0, "立即登录/注册");
        assertEquals(View.GONE, floor(1, 6, 0).findViewById(com.cn.tzsmk.R.id.iv_bg).getVisibility());
    }

    /** A title-bar button with a List opens the menu popup; one without routes its own Url. */
    @Test
    public void titleBarButtonsOpenTheMenuOrRouteThemselves() throws Exception {
        start(navigator(), 10);
        waitFor("the left button", () -> home.getTitleBar().getLeftImageView().getVisibility() == View.VISIBLE);
        home.getTitleBar().getLeftImageView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(List.of("服务网点", "公共自行车"), ScreenText.of(popup.getContentView()));
        android.widget.ListView items = (android.widget.ListView) popup.getContentView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceStationActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        ((TextView[]) field(home, "tabTitles"))[1].performClick();
        waitFor("the second tab's button", () -> "设置".equals(home.getTitleBar().getLeftTitleTextView().getText().toString()));
        Thread.sleep(1100); // CommonUtils.isFastClick drops a second click within a second of wall time
        home.getTitleBar().getLeftImageView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    /** Back asks "您确定要退出客户端吗"; confirming logs out through the gateway and ends the process. */
    @Test
    public void backAsksAndConfirmingLogsOutAndEnds() throws Exception {
        start(navigator(), 10);
        AppConfig.isLogin = true;
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> texts = ScreenText.of(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("您确定要退出客户端吗", "取消", "确定")));
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            byText(dialog.getWindow().getDecorView(), "确定").performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        waitFor("the gateway's answer to the logout", () -> !AppConfig.isLogin);
    }

    /** HomeActivity's location through the amap SDK: its service bound as the system would, a GPS fix. */
    @Test
    public void aLocationFixReachesTheCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, com.amap.api.location.APSService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.amap.api.location.APSService.class),
                Robolectric.buildService(com.amap.api.location.APSService.class, service).create().get().onBind(service));
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        AppConfig.cityName = null;
        start(navigator(), 10);
        // the granted permission's branch marks its GPS notice shown; a denial would have set the city to ""
        waitFor("the location permission's answer", () -> "1".equals(PrefsUtils.getStringOrDefault(home, "is_show_gps_windows", "")));
        assertNull(AppConfig.cityName);
        // leaving the screen for a while (another app, a prompt) and coming back keeps the location running
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(32.45);
        fix.setLongitude(119.92);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled("gps", true);
        shadowOf(locations).simulateLocation(fix);
        waitFor("the listener's fix", () -> AppConfig.cityName != null);
        assertEquals("the fix carries no address offline", "", AppConfig.cityName);
    }
}
