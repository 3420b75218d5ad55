package com.melvitix;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.CommonUtils;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helpers: the app's state forgotten between tests, clicks, and running the main looper until a condition holds (with a GPS fix). */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Forgets the app's singletons that keep the first context they were given: a real run has one application,
     * while each test gets a new one. TestApplication calls it as each test starts.
     */
    public static void forgetSingletons() throws Exception {
        for (String name : new String[] {"com.melvitix.network.Network", "com.melvitix.framework.cache.CacheInfoStore",
                "com.melvitix.framework.cache.ZipNameStore", "com.melvitix.iap.core.SecurityChecker",
                "com.melvitix.iap.core.RouterControl", "com.melvitix.iap.utils.NetworkUtil", "com.melvitix.iap.core.Router2",
                "com.melvitix.iap.utils.ActivityCollector",
                // with the receivers the screens of earlier tests registered, which would still hear this test's broadcasts
                "android.support.v4.content.LocalBroadcastManager"}) {
            Class<?> type = Class.forName(name);
            forget(type, type);
        }
        // Dexter keeps its DexterInstance: the context and whether a permission request is under way
        forget(Class.forName("com.karumi.dexter.Dexter"), Class.forName("com.karumi.dexter.DexterInstance"));
    }

    /** Sets the owner's static fields of that type to null. */
    private static void forget(Class<?> owner, Class<?> type) throws Exception {
        for (Field field : owner.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** No one logged in: the session fields of AppConfig as a fresh start has them. */
    public static void endSession() {
        AppConfig.isLogin = false;
        AppConfig.userInfo = null;
        AppConfig.realLevel = AppConfig.payPinFlag = AppConfig.userStatus = AppConfig.freePayFlag = null;
    }

    /** Forgets the time of the last click, so that the app's double-click guard (CommonUtils.isFastClick) lets the next one through. */
    public static void forgetLastClick() {
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
    }

    /** Clicks the view past the app's double-click guard and lets the main looper run. */
    public static void click(View view) {
        forgetLastClick();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, failing after thirty seconds. The fake clock moves on with the
     * real one, so that delayed messages of the main and the background loopers (Picasso's dispatcher) are handled.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until the condition holds, while the GPS keeps reporting the same position every half
     * second (WGS-84; the location SDK turns it into the map's coordinates).
     */
    public static void waitWithGpsFix(LocationManager locations, String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, () -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(28.6561);
            fix.setLongitude(121.4208);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.call();
        });
    }
}
