package com.melvitix.iap.ui;

import static com.melvitix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.framework.cache.CacheFileUtil;
import com.melvitix.framework.cache.CacheInfoStore;
import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.iap.core.CacheFileChecker;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.DateUtil;
import com.melvitix.iap.utils.PrefsUtils;
import com.melvitix.stub.StubServer;
import com.melvitix.stub.Updates;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/** What Splash does behind its signature check: update check, navigator, ad, guide, auto-login, test-server notice. */
@RunWith(RobolectricTestRunner.class)
public class SplashLaterStepsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts Splash, whose signature check stops it, and runs the step its root check leads to on that instance. */
    private SplashActivity splashBehindChecks() throws Exception {
        return splashBehindChecks(launchedSplash());
    }

    private static ActivityController<SplashActivity> launchedSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    private static SplashActivity splashBehindChecks(ActivityController<SplashActivity> controller) throws Exception {
        SplashActivity splash = controller.get();
        ShadowDialog.getLatestDialog().dismiss();
        Method next = SplashActivity.class.getDeclaredMethod("requestStoragePermission");
        next.setAccessible(true);
        next.invoke(splash);
        return splash;
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ScreenText.of(dialog.getWindow().getDecorView()) : null;
    }

    private static Intent waitForNextScreen(final SplashActivity splash) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void upToDateLoadsTheNavigatorAndTheAdWhoseSkipGoesOnToTheGuide() throws Exception {
        final SplashActivity splash = splashBehindChecks();
        waitFor("the ad", () -> splash.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_skip).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.skip_btn).getVisibility());
        assertEquals("No", AppConfig.hasUpdate);

        splash.findViewById(R.id.skip_btn).performClick();
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        Navigator nav = (Navigator) guide.getBundleExtra("bundle").getSerializable("Nav");
        assertEquals(2, nav.getTabs().size());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionalUpdateIsOfferedAndLaterGoesOn() throws Exception {
        Updates.publish(2, "1", "新版本修复了若干问题");
        final SplashActivity splash = splashBehindChecks();
        waitFor("the update offer", () -> dialogTexts() != null && dialogTexts().contains("新版本修复了若干问题"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("稍后更新") && dialogTexts().contains("立即更新"));
        assertEquals("Yes", AppConfig.hasUpdate);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
        waitFor("the ad", () -> splash.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE);
    }

    @Test
    public void forcedUpdateOnlyDownloadsTheApkWithProgress() throws Exception {
        Updates.publish(2, "0", "必须更新");
        splashBehindChecks();
        waitFor("the update offer", () -> dialogTexts() != null && dialogTexts().contains("必须更新"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, offer.findViewById(R.id.btn_later).getVisibility());

        offer.findViewById(R.id.btn_now).performClick();
        final Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(ScreenText.of(download.getWindow().getDecorView()).contains("正在下载,请稍后..."));
        // The served file is no APK signed like the app, so the app refuses to install it.
        waitFor("the download's end", () -> dialogTexts() != null && dialogTexts().contains("下载发生了错误,请稍后再试"));
        assertEquals(Arrays.asList("100%"), ScreenText.drawn(download.findViewById(R.id.progress)));
    }

    @Test
    public void navigatorWithoutTabsFromTheIapUrlServerIsReported() throws Exception {
        PrefsUtils.putString(app, "IAPUrl", "http://nav.server.example:10004/clients/nav_notabs");
        final SplashActivity splash = splashBehindChecks();
        waitFor("the toast", () -> "公众号好像还没有配置导航数据喔".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, splash.findViewById(R.id.iv_ad).getVisibility());
    }

    @Test
    public void withoutAdImageSplashGoesOnAfterItsDelayAndLaterRunsSkipTheGuide() throws Exception {
        PrefsUtils.putString(app, "IAPUrl", "http://nav.server.example:10004/clients/nav_noad");
        PrefsUtils.putString(app, "is_show_guide", "1");
        SplashActivity splash = splashBehindChecks();
        Intent home = waitForNextScreen(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(View.GONE, splash.findViewById(R.id.iv_ad).getVisibility());
    }

    /** Leaving Splash before its navigator has come fails nothing; leaving it once the navigator is in opens nothing later. */
    @Test
    public void leavingSplashOpensNothingLater() throws Exception {
        launchedSplash().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        PrefsUtils.putString(app, "IAPUrl", "http://nav.server.example:10004/clients/nav_noad");
        ActivityController<SplashActivity> controller = launchedSplash();
        SplashActivity splash = splashBehindChecks(controller);
        Field navigator = SplashActivity.class.getDeclaredField("navigator");
        navigator.setAccessible(true);
        waitFor("the navigator", () -> navigator.get(splash) != null);
        controller.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void guideLastPageOpensHomeWithTheNavigator() throws Exception {
        Navigator nav = new Navigator();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Nav", nav);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(app, GuideActivity.class).putExtra("bundle", bundle)).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        Button confirm = guide.findViewById(R.id.btn_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());

        confirm.performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(home.getBundleExtra("bundle").getSerializable("Nav"));
        assertEquals("1", PrefsUtils.getStringOrDefault(app, "is_show_guide", ""));
    }

    /** The other guide's last page shows a picture of its own, as the first two do (a layout decodes to none). */
    @Test
    public void guidePagesShowTheirPictures() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Nav", new Navigator());
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class,
                new Intent(app, GuidePageActivity.class).putExtra("bundle", bundle)).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        android.graphics.Bitmap first = picture(pages.getChildAt(0)), last = picture((View) pages.getAdapter().instantiateItem(pages, 2));
        assertEquals(first.getWidth() + "x" + first.getHeight(), last.getWidth() + "x" + last.getHeight());
    }

    private static android.graphics.Bitmap picture(View page) {
        return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) page.findViewById(R.id.img)).getDrawable()).getBitmap();
    }

    @Test
    public void storedLoginTokenLogsInAutomatically() throws Exception {
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("Mobile", "13800000001").putString("LoginToken", "73000011").commit();
        PrefsUtils.putString(app, "IAPUrl", "http://nav.server.example:10004/clients/nav_noad");
        AppConfig.isLogin = false;
        splashBehindChecks();
        waitFor("the login", () -> AppConfig.isLogin);
        assertEquals("张三", AppConfig.userName);
        assertEquals("1", AppConfig.realLevel);
        assertEquals("2", AppConfig.inviteCodeSum);
        assertEquals("13800000001", AppConfig.userInfo.getMobile());
        assertEquals("13800000001", PrefsUtils.getStringOrDefault(app, "phone_number", ""));
    }

    @Test
    public void unknownLoginTokenShowsTheErrorAndIsCleared() throws Exception {
        final android.content.SharedPreferences data = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        data.edit().putString("Mobile", "13800000001").putString("LoginToken", "55555551").commit();
        PrefsUtils.putString(app, "IAPUrl", "http://nav.server.example:10004/clients/nav_noad");
        AppConfig.isLogin = false;
        splashBehindChecks();
        waitFor("the token to be cleared", () -> data.getString("LoginToken", null).isEmpty());
        assertTrue(dialogTexts().toString(), dialogTexts().contains("登录已失效，请重新登录"));
        assertFalse(AppConfig.isLogin);
    }

    @Test
    public void testServerNoticeNamesTheServerAndItsBroadcastRestoresTheDefault() throws Exception {
        PrefsUtils.putString(app, "IAPUrl", "http://app.wallet.example:10004/clients/nav");
        splashBehindChecks();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notices = shadowOf(manager).getAllNotifications();
        assertEquals(1, notices.size());
        View notice = notices.get(0).contentView.apply(app, null);
        assertEquals("当前为测试服务器:app.wallet.example", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());

        notices.get(0).contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://nav.server.example:10004/clients/nav", PrefsUtils.getStringOrDefault(app, "IAPUrl", ""));
        Intent started;
        boolean restarted = false;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            restarted |= SplashActivity.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(restarted);
    }

    @Test
    public void startSweepsExpiredLightAppsAndKeepsFreshOnes() throws Exception {
        CacheFileUtil files = CacheFileUtil.getInstance();
        files.createCacheDir(app.getPackageName());
        File old = new File(files.getCacheDir(app.getPackageName()), "old.zip");
        File fresh = new File(files.getCacheDir(app.getPackageName()), "fresh.zip");
        assertTrue(old.createNewFile() || old.exists());
        assertTrue(fresh.createNewFile() || fresh.exists());
        CacheInfoStore store = CacheInfoStore.getInstance(app);
        store.saveInfo(cacheInfo("old.zip", "2000-01-01 00:00:00"));
        store.saveInfo(cacheInfo("fresh.zip", DateUtil.nowString()));

        new CacheFileChecker().clearExpiredCaches(app);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertEquals(null, store.findByName("old.zip"));
        assertNotNull(store.findByName("fresh.zip"));
        fresh.delete();
    }

    private static CacheFileInfo cacheInfo(String name, String lastAccess) {
        CacheFileInfo info = new CacheFileInfo();
        info.setFileName(name);
        info.setFileLastAccessTime(lastAccess);
        return info;
    }
}
