package com.melvitix.sky.csiinfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.ui.NFCActivity;
import com.melvitix.iap.ui.ScreenText;
import com.melvitix.sky.csiinfc.activity.CSIINFCActivity;
import com.melvitix.sky.csiinfc.entity.BankCardEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BankCardReadTest {

    /** A UnionPay debit card: the PPSE record names the AID and label, record 1 of SFI 2 holds the PAN (tag 5A). */
    private static Tag bankCard() {
        return BankCardChip.tag(new int[] {TagTechnology.NFC_A, TagTechnology.ISO_DEP},
                "00A404000E315041592E5359532E4444463031", "6F10840E315041592E5359532E44444630319000",
                "00B2010C00", "70156113" + "4F07A0000003330101" + "5008556E696F6E506179" + "9000",
                "00A4040007A0000003330101", "6F098407A00000033301019000",
                "00B2011400", "700A5A0862220212345678909000");
    }

    /** The phone's NFC reader, on or off. */
    private static NfcAdapter adapter(boolean enabled) {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(enabled);
        return adapter;
    }

    /** The reader screen the NFC page opens, with foreground dispatch on. */
    private static ActivityController<CSIINFCActivity> openReader() {
        NFCActivity page = Robolectric.buildActivity(NFCActivity.class).setup().get();
        page.findViewById(R.id.bt_read_card).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CSIINFCActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CSIINFCActivity.class, started).setup();
    }

    /** The system hands a discovered tag to the screen through its foreground dispatch: pause, new intent, resume. */
    private static void touch(ActivityController<CSIINFCActivity> reader, NfcAdapter adapter, Tag tag) {
        assertSame(reader.get(), shadowOf(adapter).getEnabledActivity());
        Intent dispatched = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        reader.pause().newIntent(dispatched).resume();
    }

    private static ViewGroup panels(CSIINFCActivity reader) {
        return (ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The NFC page's read button opens the reader; a bank card's tag shows its number, Done sends the card. */
    @Test
    public void readsTheCardNumberAndSendsTheCard() {
        NfcAdapter adapter = adapter(true);
        ActivityController<CSIINFCActivity> reader = openReader();
        touch(reader, adapter, bankCard());
        List<String> texts = ScreenText.of(reader.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("6222021234567890"));
        assertEquals(View.GONE, panels(reader.get()).getChildAt(0).getVisibility());

        ((ViewGroup) panels(reader.get()).getChildAt(1)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.get().isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent card = sent.get(sent.size() - 1);
        assertEquals("com.melvitix.sky.csiinfc.data", card.getAction());
        BankCardEntity entity = card.getParcelableExtra("data");
        assertEquals("6222021234567890", entity.getCardNumber());
        assertEquals("A0000003330101", entity.getAid());
        assertEquals("UnionPay", entity.getCardLabel());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(card));
    }

    /** With NFC off the app asks to turn it on, and 取消 leaves. */
    @Test
    public void nfcOffAsksToTurnItOn() {
        adapter(false);
        ActivityController<CSIINFCActivity> off = openReader();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("您的设备当前没有开启NFC功能"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(off.get().isFinishing());
    }
}
