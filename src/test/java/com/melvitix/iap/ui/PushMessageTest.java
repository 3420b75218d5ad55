package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** A broadcast as the push service sends it to the app's package. */
    private static Intent push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opening a pushed notification shows its title and text in the message screen. */
    @Test
    public void openedNotificationShowsTheMessage() {
        Intent started = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"Atitle\":\"停水通知\",\"msg\":\"海陵区明日8时至12时停水\"}");
        assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, started).setup().get();
        List<String> texts = ScreenText.of(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("消息中心", "停水通知", "海陵区明日8时至12时停水")));
    }

    /** A received (not opened) notification, or an opened one whose extra is not JSON, opens nothing. */
    @Test
    public void otherPushesOpenNothing() {
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"Atitle\":\"a\",\"msg\":\"b\"}"));
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "停水"));
    }
}
