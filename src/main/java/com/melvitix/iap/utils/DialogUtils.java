/*
 * Builds dialogs of type b_2 for a given Context. The create methods set up a fresh dialog and
 * return it without showing it, while showSimpleConfirm and showLogoutDialog also show it.
 * createConfirmDialog wraps an optional a_2 callback so that the dialog is dismissed before the
 * callback runs. showLogoutDialog uses that path to clear AppConfig.isLogin, send a local logout
 * broadcast and then start HomeActivity, in that order.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;

import com.melvitix.iap.ui.HomeActivity;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

public class DialogUtils {

    /**
     * The dialog comes back unshown, and a touch outside it does not close it. It gets the same
     * styling calls as createConfirmDialog, applied before the content.
     */
    public static b_2 createTitledDialog(Context context, String content) {
        final b_2 dialog = new b_2(context);
        dialog.setTitle("");
        dialog.setCanceledOnTouchOutside(false);
        dialog.b(18.0F);
        dialog.a(new int[] {
            Color.parseColor("#666666"), Color.parseColor("#1E88E5"), Color.parseColor("#1E88E5")
        });
        dialog.i(0);
        dialog.b(content);
        return dialog;
    }

    /**
     * Only the content and outside-touch cancelling are set here, so unlike createTitledDialog a
     * tap outside closes this dialog.
     */
    public static b_2 createSimpleDialog(Context context, String content) {
        b_2 dialog = new b_2(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.b(content);
        return dialog;
    }
    
    public static void showCancelableDialog(Context context,String text) {
        prepareCancelableDialog(context, text);
    }
    
    public static void showMessage(Activity context,String text) {
    }

    public static void prepareCancelableDialog(Context context,String text) {
        b_2 dialog = new b_2(context);
        dialog.setCancelable(true);
    }

    /**
     * When callback is null the button list is never set, so this method attaches no click
     * handler.
     */
    public static b_2 createConfirmDialog(final Context context, String content, final a_2 callback) {
        final b_2 dialog = new b_2(context);
        dialog.setTitle("");
        dialog.setCanceledOnTouchOutside(false);
        dialog.b(18.0F);
        dialog.a(new int[] {
            Color.parseColor("#666666"), Color.parseColor("#1E88E5"), Color.parseColor("#1E88E5")
        }); 
        dialog.i(0);
        dialog.b(content);
        dialog.g(1);
        dialog.a(new String[] {
            ""
        });
        if (callback != null) {
            dialog.a(new a_2[] {
                    new a_2() {
                        @Override
                        public void onBtnClick() {
                            // Dismissing first means the caller's callback runs with the dialog
                            // already closed.
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onBtnClick();
                            }
                        }
                    }
            });
        }
        return dialog;
    }

    public static void showSimpleConfirm(Context context, String alertMsg) {
        b_2  dialog = createTitledDialog(context, alertMsg);
        dialog.show();
    }

    public static void showLogoutDialog(final Context context, String alertMsg) {
        b_2 dialog = createConfirmDialog(context, alertMsg, new a_2() {
            @Override
            public void onBtnClick() {                
                // The flag is cleared before the broadcast is sent and the activity is started.
                AppConfig.isLogin = false; // 退出APP状态
                // The action string starts with this app's package name, so a receiver must
                // register for exactly that name followed by ":android.intent.action.logout".
                Intent localIntent = new Intent(context.getPackageName() + ":android.intent.action.logout");
                // LocalBroadcastManager delivers this only to receivers registered inside this
                // process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                context.startActivity(new Intent(context, HomeActivity.class));
            }
        });
        dialog.show();
    }
}
