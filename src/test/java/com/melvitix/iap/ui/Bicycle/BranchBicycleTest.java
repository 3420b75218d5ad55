package com.melvitix.iap.ui.Bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.cn.tzsmk.R;
import com.karumi.dexter.DexterActivity;
import com.melvitix.TestSupport;
import com.melvitix.iap.navigation.UrlNavigator;
import com.melvitix.iap.ui.ScreenText;
import com.melvitix.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BranchBicycleTest {

    private LocationManager locationManager;
    /** Screens a test opened; closed after it, so that their location clients stop. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
    }

    /** Route PublicBike: after a GPS fix, page 1 lists the ten nearest stations with distances; the end of the list loads page 2, then no more. */
    @Test
    public void fixListsNearestStationsPageByPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        final BranchBicycle bike = openPublicBike();
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(bike).getNextStartedActivity()).setup();
        final LoadListView list = bike.findViewById(R.id.list);
        TestSupport.waitWithGpsFix(locationManager, "page 1", () -> rows(list).size() == 10);
        assertEquals(Arrays.asList("市府大道站", "东环路口站", "图书馆站", "体育中心站", "人民公园站", "火车站东站", "中心医院站", "文化广场站",
                "青少年宫站", "行政中心北站"), names(list));
        List<String> first = ScreenText.of(list.getChildAt(0));
        assertTrue(first.toString(), first.contains("市府大道站") && first.contains("市府大道与中心路交叉口") && first.contains("30"));
        List<Integer> distances = new ArrayList<>();
        for (String row : rows(list)) {
            distances.add(Integer.valueOf(new JSONObject(row).getString("tv_distance").replaceAll("\\D", "")));
        }
        assertTrue(distances.toString(), distances.get(0) < 100 && distances.get(9) > 800 && distances.get(9) < 950);
        for (int i = 1; i < 10; i++) {
            assertTrue(distances.toString(), distances.get(i) > distances.get(i - 1));
        }

        scrollToEnd(list);
        TestSupport.waitWithGpsFix(locationManager, "page 2", () -> rows(list).size() == 14);
        assertEquals(Arrays.asList("商业街站", "滨河路站", "科技园站", "大学城站"), names(list).subList(10, 14));
        assertEquals("", new JSONObject(rows(list).get(10)).getString("tv_address"));

        scrollToEnd(list);
        TestSupport.waitFor("end notice", () -> ShadowDialog.getLatestDialog() != null
                && ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("数据加载完毕"));
        assertEquals(14, rows(list).size());
        dexter.destroy();
    }

    /** A denied location permission closes the screen. */
    @Test
    public void deniedLocationClosesScreen() throws Exception {
        BranchBicycle bike = openPublicBike();
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(bike).getNextStartedActivity()).setup();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(dexter.get()).getLastRequestedPermission().requestedPermissions[0]);
        dexter.get().onRequestPermissionsResult(shadowOf(dexter.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bike.isFinishing());
        dexter.destroy();
    }

    /** GPS off: once the permission is there, a dialog asks to turn it on and 确定 opens the location settings. */
    @Test
    public void gpsOffAsksToOpenLocationSettings() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BranchBicycle bike = openPublicBike();
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(bike).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ScreenText.of(dialog).contains("此功能需要开启GPS，请打开"));
        ScreenText.find(dialog, "确定").performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(bike).getNextStartedActivity().getAction());
        dexter.destroy();
    }

    private BranchBicycle openPublicBike() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new UrlNavigator().execute2(home, new JSONObject().put("Url", "PublicBike"), new Bundle());
        ActivityController<BranchBicycle> bike = Robolectric.buildActivity(BranchBicycle.class, shadowOf(home).getNextStartedActivity()).setup();
        opened.add(bike);
        return bike.get();
    }

    private static void scrollToEnd(LoadListView list) {
        list.fling(100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static List<String> rows(LoadListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    private static List<String> names(LoadListView list) throws Exception {
        List<String> names = new ArrayList<>();
        for (String row : rows(list)) {
            names.add(new JSONObject(row).getString("tv_group"));
        }
        return names;
    }
}
