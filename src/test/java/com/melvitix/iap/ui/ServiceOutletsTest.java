package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.cn.tzsmk.R;
import com.karumi.dexter.DexterActivity;
import com.melvitix.TestSupport;
import com.melvitix.iap.navigation.UrlNavigator;
import com.melvitix.iap.ui.location.LocationActivity;
import com.melvitix.stub.StubServer;

import org.json.JSONArray;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceOutletsTest {

    private static final String[] LOCATION_BATCH = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE};

    private LocationManager locationManager;
    /** Map screens a test opened; closed after it, so that their location clients stop. */
    private final List<ActivityController<LocationActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION_BATCH);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        for (ActivityController<LocationActivity> screen : opened) {
            screen.destroy();
        }
    }

    /** Route ServiceOutlets: a row per outlet with name, address and image; a row opens the map on that outlet, the same however often it is tapped. */
    @Test
    public void outletRowsOpenTheMapOnTheirOutlet() throws Exception {
        ServiceStationActivity station = openOutlets();
        final ListView list = station.findViewById(R.id.list);
        assertEquals(Arrays.asList("东区服务网点", "东环大道 58 号"), ScreenText.of(list.getChildAt(1)));
        TestSupport.waitFor("outlet images", () -> colour(list, 0) == 0xFF2E75B6 && colour(list, 1) == 0xFF3FA34D && colour(list, 2) == 0xFFD08A2E);

        shadowOf(list).performItemClick(1);
        Intent first = shadowOf(station).getNextStartedActivity();
        shadowOf(list).performItemClick(1);
        Intent again = shadowOf(station).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("list", again.getStringExtra("sign"));
        assertEquals(first.getStringExtra("dataMap"), again.getStringExtra("dataMap"));
        JSONArray points = new JSONArray(again.getStringExtra("dataMap"));
        assertEquals(3, points.length());
        assertEquals("东区服务网点", points.getJSONObject(2).getString("branchName"));
        assertEquals("工作日 9:00-17:00：充值、挂失", new JSONObject(again.getStringExtra("dataList")).getString("branchInfo"));
    }

    /** The map of a tapped outlet: markers for all outlets, its panel with info and phone, a call behind CALL_PHONE, navigation to it and to a tapped marker. */
    @Test
    public void outletMapCallsAndNavigates() throws Exception {
        ServiceStationActivity station = openOutlets();
        shadowOf((ListView) station.findViewById(R.id.list)).performItemClick(0);
        final LocationActivity map = openMap(shadowOf(station).getNextStartedActivity());
        final MapView mapView = map.findViewById(R.id.map);
        TestSupport.waitWithGpsFix(locationManager, "own position", () -> ScreenText.drawn(mapView).size() == 5);
        assertEquals(Arrays.asList("28.65600, 121.42100  zoom 18", "东区服务网点  东环大道 58 号", "西区自助服务点  西门街 12 号",
                "市民卡服务中心  市府大道 100 号行政服务中心一楼", "市民卡服务中心  市府大道 100 号行政服务中心一楼"), ScreenText.drawn(mapView));
        List<String> panel = ScreenText.of(map.findViewById(R.id.message_layout));
        assertTrue(panel.toString(), panel.contains("周一至周日 8:30-17:00：办卡、挂失、补卡、充值") && panel.contains("0576-88000101、0576-88000102"));

        map.findViewById(R.id.call_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) map.getFragmentManager().findFragmentByTag("tel_dialog");
        assertEquals(Arrays.asList("0576-88000101", "取消", "呼叫"), ScreenText.of(dialog.getDialog().getWindow().getDecorView()));
        dialog.getDialog().findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(map).getNextStartedActivity()).setup();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dexter.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dexter.get().onRequestPermissionsResult(shadowOf(dexter.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0576-88000101", call.getDataString());
        dexter.destroy();

        map.findViewById(R.id.navigation_layout).performClick();
        String navigation = shadowOf(map).getNextStartedActivity().getDataString();
        assertTrue(navigation, navigation.startsWith("http://uri.amap.com/navigation?from=121.425") && navigation.contains("&to=121.421,28.656,endpoint"));

        float line = 14 * map.getResources().getDisplayMetrics().density * 1.6f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1.5f * line, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1.5f * line, 0));
        navigation = shadowOf(map).getNextStartedActivity().getDataString();
        assertTrue(navigation, navigation.contains("&to=121.4436,28.6618,endpoint"));
    }

    /** The map button: the map asks for its location permissions first; a denial explains and 取消 closes it, a grant puts every outlet on it. */
    @Test
    public void mapButtonAsksForLocationFirst() throws Exception {
        ServiceStationActivity station = openOutlets();
        station.findViewById(R.id.ll_map).performClick();
        Intent mapIntent = shadowOf(station).getNextStartedActivity();
        assertEquals("map", mapIntent.getStringExtra("sign"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION_BATCH);

        LocationActivity denied = openMap(mapIntent);
        String[] asked = shadowOf(denied).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(LOCATION_BATCH), Arrays.asList(asked));
        denied.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, 0, 0, 0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ScreenText.of(notice.getWindow().getDecorView()).contains("定位所需权限被禁止,该功能无法使用\n如要使用,请前往设置进行授权"));
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(denied.isFinishing());
        assertEquals(0, ScreenText.drawn(denied.findViewById(R.id.map)).size());

        LocationActivity granted = openMap(mapIntent);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION_BATCH);
        granted.onRequestPermissionsResult(0, asked, new int[6]);
        List<String> lines = ScreenText.drawn(granted.findViewById(R.id.map));
        assertEquals(4, lines.size());
        assertEquals("西区自助服务点  西门街 12 号", lines.get(3));
        assertEquals(View.GONE, granted.findViewById(R.id.message_layout).getVisibility());
    }

    private LocationActivity openMap(Intent intent) {
        ActivityController<LocationActivity> map = Robolectric.buildActivity(LocationActivity.class, intent).setup();
        opened.add(map);
        return map.get();
    }

    private ServiceStationActivity openOutlets() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new UrlNavigator().execute2(home, new JSONObject().put("Url", "ServiceOutlets"), new Bundle());
        ServiceStationActivity station = Robolectric.buildActivity(ServiceStationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = station.findViewById(R.id.list);
        TestSupport.waitFor("outlets", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        return station;
    }

    private static int colour(ListView list, int row) {
        Drawable image = ((ImageView) list.getChildAt(row).findViewById(R.id.image)).getDrawable();
        if (!(image instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
