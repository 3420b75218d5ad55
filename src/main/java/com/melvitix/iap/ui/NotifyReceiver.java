/*
 * On any broadcast it stores a fixed navigation URL under "IAPUrl" through PrefsUtils. It then
 * starts the app's launch activity in a fresh task and kills its own process, so the app restarts
 * from its entry screen.
 */
package com.melvitix.iap.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvitix.iap.utils.PrefsUtils;

public class NotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
        // The value is written before the restart, so code that reads "IAPUrl" after launch sees
        // the new URL.
        PrefsUtils.putString(context, "IAPUrl", "http://nav.server.example:10004/clients/nav");
        Intent i = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK together with NEW_TASK removes every activity left in the task, so the launch
        // activity starts alone.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
        // The process is killed after startActivity has already sent the launch request to the
        // system.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
