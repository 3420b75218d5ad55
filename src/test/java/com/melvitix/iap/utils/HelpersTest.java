package com.melvitix.iap.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.melvitix.iap.ui.ScreenText;
import com.melvitix.iap.view.PullUpListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

/** Helpers no screen calls yet: their results as their names promise. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void streamToBytesKeepsEveryByte() {
        byte[] data = new byte[1500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 7 == 0 ? ' ' : i);
        }
        assertArrayEquals(data, ImageUtils.getInstance().streamToBytes(new ByteArrayInputStream(data)));
    }

    @Test
    public void errorDialogConfirmRunsTheCallersListener() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] confirmed = new boolean[1];
        ResponseErrorHandler.handleResponse(host, new JSONObject("{\"jsonError\":[{\"_exceptionMessage\":\"余额不足\"}]}"),
                v -> confirmed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ScreenText.of(dialog.getWindow().getDecorView()).contains("余额不足"));
        ScreenText.find(dialog.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void footerIsAddedOnce() {
        PullUpListView list = new PullUpListView(Robolectric.buildActivity(Activity.class).setup().get());
        list.showFooter();
        list.showFooter();
        assertEquals(1, list.getFooterViewsCount());
    }
}
