package com.umeng.socialize.b;

import android.content.Context;

/** Stand-in for the umeng share library (not served by a registry): looks up a resource id by type and name. */
public class b {
    public static int a(Context context, String defType, String name) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
