package com.melvitix.powerenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.cn.tzsmk.R;
import com.melvitix.iap.ui.LoginActivity;
import com.melvitix.iap.utils.PEEditTextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardTest {

    /** Type a password on the login screen through the secure keyboard. */
    @Test
    public void typingAPasswordFillsTheFieldWithPlaceholders() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        PEEditText password = login.findViewById(R.id.et_pwd);
        Button loginButton = login.findViewById(R.id.btn_login);
        assertFalse(loginButton.isEnabled());

        PEKbdActivity kbd = SecureKeyboard.type(password, "ab1<2");
        assertEquals("***", password.getText().toString());
        assertEquals("ab2", password.getClearText());
        assertTrue(loginButton.isEnabled());

        // the login field takes 20 characters; keys after that are refused
        SecureKeyboard.press(kbd, "qwertyuiopasdfghjklz");
        assertEquals("********************", password.getText().toString());
        assertFalse(kbd.isFinishing());
        SecureKeyboard.press(kbd, ">");
        assertTrue(kbd.isFinishing());

        // opening the keyboard again starts from an empty field, and the button follows it
        SecureKeyboard.type(password, "");
        assertEquals("", password.getText().toString());
        assertFalse(loginButton.isEnabled());
    }

    /** The checks the password and PIN screens make on typed input. */
    @Test
    public void helperChecksTellTypedInputApart() {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PEEditText pin = new PEEditText(host), pinAgain = new PEEditText(host);
        PEEditText password = new PEEditText(host), passwordAgain = new PEEditText(host);
        PEEditTextHelper.configureEditText(pin, 6, host);
        PEEditTextHelper.configureEditText(pinAgain, 6, host);
        PEEditTextHelper.setupEditTextMode(password, 16);
        PEEditTextHelper.setupEditTextMode(passwordAgain, 16);

        assertTrue(PEEditTextHelper.hasNoContentType(pin));
        SecureKeyboard.type(pin, "12345");
        assertFalse(PEEditTextHelper.hasNoContentType(pin));
        assertTrue(PEEditTextHelper.hasInvalidLength(pin));
        // a PIN keyboard closes itself once six digits are in
        assertTrue(SecureKeyboard.type(pin, "1234567").isFinishing());
        assertFalse(PEEditTextHelper.hasInvalidLength(pin));
        SecureKeyboard.type(pinAgain, "123457");
        assertFalse(PEEditTextHelper.hashesMatch(pin, pinAgain));
        SecureKeyboard.type(pinAgain, "123456");
        assertTrue(PEEditTextHelper.hashesMatch(pin, pinAgain));

        SecureKeyboard.type(password, "abc12");
        assertTrue(PEEditTextHelper.hasLengthOutOfRange(password));
        SecureKeyboard.type(password, "abcdef");
        assertFalse(PEEditTextHelper.hasLengthOutOfRange(password));
        SecureKeyboard.type(passwordAgain, "abc124");
        assertFalse(PEEditTextHelper.hashesMatch(password, passwordAgain));
    }
}
