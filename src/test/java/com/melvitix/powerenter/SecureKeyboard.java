package com.melvitix.powerenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Test helper: types into a PEEditText the way a user does, by tapping the field and then the keys of the keyboard
 * screen it opens. The keys lie on the plain grid the native stand-in documents (stubs/native/csiipowerenter.c):
 * in {@link #press} a digit or lower-case letter is its key, '<' is DEL, '>' DONE, '#' the hide key, '^' SHIFT.
 */
public final class SecureKeyboard {

    private static final String[] NUMERIC = {"123", "456", "789", "<0>"};
    private static final String[] FULL = {"1234567890", "qwertyuiop", "asdfghjkl<", "^zxcvbnm>>"};

    private SecureKeyboard() {
    }

    /** Taps the field, then types the keys on the keyboard screen it opened; returns that screen. */
    public static PEKbdActivity type(PEEditText field, String keys) {
        tap(field, 5, 5);
        PEKbdActivity kbd = started();
        press(kbd, keys);
        return kbd;
    }

    /**
     * The keyboard screen last asked for (by a tap on a field, openKeyboard or a screen that opens one), started;
     * waits for it while the main looper runs (a field may open it after a delay, a screen after a server's answer).
     */
    public static PEKbdActivity started() {
        idle();
        Intent[] opened = {nextKeyboard()};
        if (opened[0] == null) {
            try {
                TestSupport.waitFor("the keyboard to be opened", () -> (opened[0] = nextKeyboard()) != null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        PEKbdActivity kbd = Robolectric.buildActivity(PEKbdActivity.class, opened[0]).setup().get();
        idle();
        return kbd;
    }

    /** The next keyboard screen started, passing over the other screens started before it; null if none is. */
    private static Intent nextKeyboard() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && PEKbdActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Taps the keys on the keyboard screen, letting the main looper run after each (and the keyboard's delays). */
    public static void press(PEKbdActivity kbd, String keys) {
        View surface = ((ViewGroup) kbd.findViewById(android.R.id.content)).getChildAt(0);
        String[] rows = kbd.getIntent().getShortExtra("softkbdType", (short) 0) == 1 ? NUMERIC : FULL;
        float width = surface.getWidth(), height = surface.getHeight();
        float kbdHeight = height * Math.max(0.3f, Math.min(0.475f, width / height * 0.63f));
        float rowHeight = kbdHeight / 5, top = height - kbdHeight;
        for (char key : keys.toCharArray()) {
            if (key == '#') {
                tap(surface, width * 0.9f, top + rowHeight / 2);
            } else {
                for (int row = 0; row < rows.length; row++) {
                    int column = rows[row].indexOf(key);
                    if (column >= 0) {
                        float keyWidth = width / rows[row].length();
                        tap(surface, keyWidth * (column + 0.5f), top + rowHeight * (row + 1.5f));
                        break;
                    }
                    if (row == rows.length - 1) {
                        throw new IllegalArgumentException("no key " + key);
                    }
                }
            }
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
