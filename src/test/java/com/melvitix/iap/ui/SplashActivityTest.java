package com.melvitix.iap.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** App start: the signing certificate is not the release one, so Splash stops at its failure dialog. */
    @Test
    public void launcherStartShowsSignatureFailureAndGoesNoFurther() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = ScreenText.of(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("签名验证失败!"));
        assertTrue(texts.toString(), texts.contains("确定"));
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
    }
}
