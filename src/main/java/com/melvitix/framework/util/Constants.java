/*
 * Holds app-wide string keys, event and UI names, page names and a few mutable static settings and
 * flags that other classes read and change directly.
 */
package com.melvitix.framework.util;

public class Constants {

    //controller event names
    //控制器上使用的事件名称
    public static final String CONTROL_EXIT_EVENT = "Control|Exit";
    /**
     * Event names pair an area and an action with a pipe; letter case differs between entries, so
     * copy them exactly.
     */
    public static final String CONTROL_INIT_EVENT = "Control|Init";
    public static final String GLOBAL_LOGOUT_EVENT = "Global|Logout";
    public static final String GLOBAL_LOGIN_EVENT = "Global|login";
    public static final String LOADING_FINISH_EVENT = "Loading|Finish";


    // cache storage names
    // 缓存名称
    public static final String IS_NOT_FIRST_START_KEY = "is_not_first_start";

    // ACTION
    public static final String CLIENT_VERSION_QRY_ACTION = "ClientVersionQry.do";
    public static final String GET_MENU_DATA_ACTION = "GetMenuData.do";




    //navigation fragment data
    public static final String FRAGMENT_TYPE_KEY = "fragment_type";
    public static final String ACTION_ITEM_KEY = "actionitem";

    public static final String ACT_RESULT_KEY = "key_act_result";
    public static final String FRAGMENT_CLASSNAME_KEY = "key_fragment_classname";
    public static final String FRAGMENT_PARAMS_KEY = "key_fragment_params";


    // true：T，  false：F
    public static final String TRUE_FLAG = "T";
    public static final String FALSE_FLAG = "F";

    //UI
    public static final String HOME_ADVERTISEMENT_LIST_UI = "UI_Home_AdvertisementList";
    public static final String HOME_NEWS_LIST_UI = "UI_Home_NewsList";
    public static final String HOME_MENU_LIST_UI = "UI_Home_MenuList";
    public static final String MOBILE_MENU_LIST_UI = "UI_Mobile_MenuList";
    public static final String MORE_MGMT_MENU_LIST_UI = "UI_MoreMgmt_MenuList";
    public static final String HOME_PUSHING_MENU_LIST_UI = "UI_Home_PushingMenuList";
    public static final String MY_FAVORITE_MENU_LIST_UI = "UI_MyFavorite_MenuList";
    public static final String RIGHT_MENU_LIST_UI = "UI_Right_MenuList";


    /**
     * These fields are not final, so any class can change them and the change is seen
     * process-wide.
     */
    public static boolean flagOne = false;
    public static boolean flagTwo = false;
    public static boolean flagThree = false;
    public static boolean flagFour = false;

    public static String defaultText = "";
    /**
     * Both indexes start at -1, below any valid list position.
     */
    public static int selectedIndex = -1;
    public static int previousIndex = -1;

    /**
     * Unlike the constants above, the settings from here down are not final and can be reassigned
     * at runtime.
     */
    public static String CACHE_PROVIDER_KEY = "framework.cache.provider";

    /**
     * 1000 * 65 gives 65000 milliseconds, that is 65 seconds.
     */
    public static long TIMEOUT_MILLIS = 1000 * 65;

    public static String SPLASH_SCREEN_PAGE = "Loading_SplashScreen";
    public static String LOGIN_PAGE = "Auth_Login";
    public static String START_UI_PAGE = "CPUI/StartUI";

    /**
     * Ends with a slash so relative paths can be appended directly.
     */
    public static String SERVER_BASE_URL = "http://203.0.113.10:9082/Product_pweb/";

}
