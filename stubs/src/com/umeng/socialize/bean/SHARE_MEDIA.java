package com.umeng.socialize.bean;

/** Stand-in for the umeng share library (not served by a registry): the share platforms the app names. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SINA, QQ, MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET,
    PINTEREST, INSTAGRAM, GOOGLEPLUS, YNOTE, EVERNOTE
}
