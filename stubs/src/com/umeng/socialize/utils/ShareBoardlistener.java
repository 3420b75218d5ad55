package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.d;

/** Stand-in for the umeng share library (not served by a registry): told which platform was chosen on the share board. */
public interface ShareBoardlistener {
    void a(d snsPlatform, SHARE_MEDIA platform);
}
