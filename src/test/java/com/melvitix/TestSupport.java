package com.melvitix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helper: runs the main looper until a condition holds, for answers that arrive from other threads. */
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
                "com.melvitix.iap.core.RouterControl", "com.melvitix.iap.utils.NetworkUtil"}) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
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
}
