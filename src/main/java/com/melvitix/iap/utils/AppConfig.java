package com.melvitix.iap.utils;

import com.melvitix.iap.bean.LeftUserBean;

/**
 * The app's session state, one field per datum, shared by every screen.
 */
public class AppConfig {

    /** Whether a user is logged in. */
    public static boolean isLogin = false;
    /** The logged-in user's fields as the login answer gave them. */
    public static LeftUserBean userInfo;
    /** Real-name level: "0" not verified. */
    public static String realLevel;
    public static boolean hasRealLevel = false;
    public static boolean authenticated = false;
    /** "1" once a trade PIN is set. */
    public static String payPinFlag;
    public static boolean payPinSet = false;
    /** "1" when the card is reported lost. */
    public static String userStatus;
    /** "1" when small payments need no PIN. */
    public static String freePayFlag;
    public static String userName;
    public static String inviteCodeSum = "0";
    public static String currentMobile;
    public static String token;
    public static String sessionKey;
    public static String sessionToken;
    public static String sessionInfo;

    /** The answer of a scanned payment QR (QR1001) and its fixed amount. */
    public static String qrPayInfo;
    public static String qrFixedAmount;
    public static String succeedMerchantText;

    /** The city the location reports, sent with each request. */
    public static String cityName;

    /** "Yes" when the server offers a newer version, and where to get it. */
    public static String hasUpdate;
    public static String clientVersionUrl;

    public static boolean needRefresh = false;
    public static boolean resetPending = false;
    public static boolean lastTabPending = false;
    public static boolean needFinish = false;
    public static boolean finishOnResult = false;
    public static boolean respCodeMatched = false;
    public static String respCodeFlag;

    /** A field a reply carries only to say it failed; a reply without it succeeded. */
    public static String resultKey = "Result";
    /** The name of the error array of the older reply envelope. */
    public static String exceptionKey = "jsonError";
    public static int loginResultCode = 1001;
    public static int idSequence = 0;
}
