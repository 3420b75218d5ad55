package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the umeng share library (not served by a registry): the entry the app hands activity
 * results to. No platform app is ever started here (sending is a service not rebuilt), so there are
 * no results to take and nothing to release.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
