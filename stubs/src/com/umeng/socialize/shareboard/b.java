package com.umeng.socialize.shareboard;

import android.view.Gravity;

/** Stand-in for the umeng share library (not served by a registry): share board settings; f sets where the board shows, d = at the bottom. */
public class b {
    public static final int d = Gravity.BOTTOM;

    public int position = Gravity.CENTER;

    public b f(int position) {
        this.position = position;
        return this;
    }
}
