package com.melvitix.iap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.cn.tzsmk.R;
import com.melvitix.iap.ui.ScreenText;
import com.melvitix.iap.ui.SmallFreePayActivity;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKbdActivity;
import com.melvitix.powerenter.SecureKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {

    private final PEEditText[] typed = new PEEditText[1];
    private final boolean[] closed = new boolean[1];

    /** The trade PIN dialog collects six digits, then closes and hands its field to the listener. */
    @Test
    public void sixDigitsCallTheListener() {
        SmallFreePayActivity host = Robolectric.buildActivity(SmallFreePayActivity.class).setup().get();
        open(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ScreenText.of(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("交易密码", "请输入交易密码")));
        PEKbdActivity kbd = SecureKeyboard.started();
        SecureKeyboard.press(kbd, "25081");
        assertNull(typed[0]);
        SecureKeyboard.press(kbd, "6");
        assertSame(dialog.findViewById(R.id.et_pwd), typed[0]);
        assertEquals(6, typed[0].getLength());
        assertFalse(dialog.isShowing());
        assertTrue(kbd.isFinishing());
        assertFalse(closed[0]);
    }

    /** The dialog rises over the keyboard while it is open; the close icon ends it without a PIN. */
    @Test
    public void dialogFollowsTheKeyboardAndCloses() {
        SmallFreePayActivity host = Robolectric.buildActivity(SmallFreePayActivity.class).setup().get();
        open(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        PEKbdActivity kbd = SecureKeyboard.started();
        assertEquals(-CommonUtils.dpToPx(host, 80), dialog.getWindow().getAttributes().y);
        SecureKeyboard.press(kbd, "12#");
        assertTrue(kbd.isFinishing());
        assertEquals(0, dialog.getWindow().getAttributes().y);
        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue(closed[0]);
        assertNull(typed[0]);
        assertFalse(dialog.isShowing());
    }

    private void open(SmallFreePayActivity host) {
        PasswordDialog dialog = new PasswordDialog(host, null, "交易密码", "请输入交易密码");
        dialog.setPasswordListener(new SettingListener() {
            @Override
            public void onSetting(PEEditText editText) {
                typed[0] = editText;
            }
        });
        dialog.setCloseListener(new Callback() {
            @Override
            public void onComplete() {
                closed[0] = true;
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
