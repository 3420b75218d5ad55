/*
 * Receives JPush broadcasts and branches on the intent action. A registration broadcast stores the
 * id in a static field. When a notification is opened, the JSON in EXTRA_EXTRA is read for
 * "Atitle" and "msg". Those values and every original extra are put on an intent that starts
 * PushActivity, and buildExtrasLog writes all the extras to the debug log.
 */
package com.melvitix.iap.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";
    private static String registrationId = null;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            registrationId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            try {
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                // A null or empty extra is parsed as "{}", so optString returns "" for both keys.
                // Non-empty extra that is not valid JSON throws and is caught below, which skips
                // the launch.
                JSONObject jsonObject = new JSONObject(TextUtils.isEmpty(extra) ? "{}" : extra);
                String Atitle = jsonObject.optString("Atitle");
                String msg = jsonObject.optString("msg");
                Intent mintent = new Intent(context,PushActivity.class);
                mintent.putExtra("Atitle",Atitle);
                mintent.putExtra("msg",msg);
                // NEW_TASK is needed because a receiver's context is not an Activity and has no
                // task of its own.
                mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // putExtras runs after the two putExtra calls, so a bundle key named "Atitle" or
                // "msg" would overwrite the parsed value.
                mintent.putExtras(bundle);
                context.startActivity(mintent);

                Log.d(TAG, buildExtrasLog(bundle));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads each key with a getter that matches its type: int for the notification id, boolean for
     * the connection change, a per-field expansion for EXTRA_EXTRA, and string for all others. For
     * example, extra {"msg":"hi"} adds a line ending in "[msg - hi]".
     */
    private static String buildExtrasLog(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // Empty extra is skipped. Invalid JSON logs an error and moves on to the next key
                // instead of stopping the loop.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
