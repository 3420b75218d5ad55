package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Locale;

/**
 * Stand-in for the umeng share library (not served by a registry): one platform on the share board.
 * b is the name of its string resource (the word shown), c the name of its drawable (the icon):
 * "umeng_socialize_text_" / "umeng_socialize_" followed by the platform in lower case.
 */
public class d {
    public String b;
    public String c;

    public d(SHARE_MEDIA platform) {
        String key = platform.name().toLowerCase(Locale.US);
        b = "umeng_socialize_text_" + key;
        c = "umeng_socialize_" + key;
    }
}
