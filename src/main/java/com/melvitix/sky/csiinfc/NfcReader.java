package com.melvitix.sky.csiinfc;

import android.app.Activity;
import android.content.Intent;

import com.melvitix.sky.csiinfc.activity.CSIINFCActivity;
import com.melvitix.sky.csiinfc.nfc.CardBroadcast;

/**
 * Entry point for reading a bank card: registers the callback for the card broadcast, then opens
 * the NFC screen. The callback gets the BankCardEntity when the user taps Done there.
 */
public class NfcReader {

    public void readCard(Activity activity, CardBroadcast.CardCallback callback) {
        CardBroadcast.register(callback, activity);
        activity.startActivity(new Intent(activity, CSIINFCActivity.class));
    }
}
