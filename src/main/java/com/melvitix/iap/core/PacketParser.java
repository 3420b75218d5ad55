/*
 * Turns server JSON into the app's model beans: parseNavigator builds the bottom navigation and
 * its tabs, parsePagerPacket builds one page with optional left and right title-bar buttons and a
 * list of content entries, and parseUpdateInfo copies update fields from an already parsed
 * JSONObject. Image URLs and the FeedUrl, AppUrl and ExtUrl fields follow one rule: a value
 * containing "://" is kept, any other value is appended to the response's BaseUrl. Url,
 * NextPageUrl, BaseUrl and ClientVersionURL are copied as given. resolveUrls applies the rule to a
 * BaseBean and is shared by the page parser for buttons and menu items. The two string parsers log
 * exceptions and return the partly filled result.
 */
package com.melvitix.iap.core;

import android.text.TextUtils;

import com.melvitix.iap.core.bean.BaseBean;
import com.melvitix.iap.core.bean.BaseInfo;
import com.melvitix.iap.core.bean.LeftMenuBean;
import com.melvitix.iap.core.bean.MenuItemBean;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.core.bean.PagerPacket;
import com.melvitix.iap.core.bean.RightMenuBean;
import com.melvitix.iap.core.bean.Tabs;
import com.melvitix.iap.core.bean.UpdateInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报文解析类
 * 
 *
 */
public class PacketParser {

    private static final String TAG = PacketParser.class.getSimpleName();

    /**
     * 解析主导航报文
     * 
     * @param result
     * @return Navigator
     */
    public static Navigator parseNavigator(String result) {
        // Stays null for null or empty input, so callers must null-check; any non-empty string
        // yields a Navigator, even one that is not valid JSON.
        Navigator navigator = null;
        if (!TextUtils.isEmpty(result)) {
            navigator = new Navigator();
            try {
                // Malformed JSON throws here and jumps to the catch, which leaves a Navigator with
                // no fields set.
                JSONObject jsonObject = new JSONObject(result);
                // 标题
                navigator.setAppName(jsonObject.optString("AppName"));
                // baseUrl
                navigator.setBaseUrl(jsonObject.optString("BaseUrl"));
                // splashImageUrl
                if (jsonObject.has("SplashImgUrl")) {
                    if (jsonObject.optString("SplashImgUrl").contains("://")) {
                        navigator.setSplashImageUrl(jsonObject.optString("SplashImgUrl"));
                    } else {
                        navigator.setSplashImageUrl(navigator.getBaseUrl() + jsonObject.optString("SplashImgUrl"));
                    }
                }
                // LoginBgImg
                if (jsonObject.has("LoginBgImg")) {
                    if (jsonObject.optString("LoginBgImg").contains("://")) {
                        navigator.setLoginBgImageUrl(jsonObject.optString("LoginBgImg"));
                    } else {
                        navigator.setLoginBgImageUrl(navigator.getBaseUrl() + jsonObject.optString("LoginBgImg"));
                    }
                }
                // tabs
                if (jsonObject.has("Tabs")) {
                    ArrayList<Tabs> t = new ArrayList<Tabs>();
                    // getJSONArray throws when "Tabs" is not an array, and the catch then skips
                    // setTabs.
                    JSONArray jsonArray = jsonObject.getJSONArray("Tabs");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the tab list can be
                        // shorter than the array.
                        if (obj != null) {
                            Tabs b = new Tabs();
                            // Tabs resolve their URLs inline rather than through resolveUrls, so
                            // FeedUrl is the only BaseBean link filled; Url, AppUrl and ExtUrl
                            // stay null.
                            if (obj.has("FeedUrl")) {
                                if (obj.optString("FeedUrl").contains("://")) {
                                    b.setFeedUrl(obj.optString("FeedUrl"));
                                } else {
                                    b.setFeedUrl(navigator.getBaseUrl() + obj.optString("FeedUrl"));
                                }
                            }
                            if (obj.has("ImageUrl")) {
                                if (obj.optString("ImageUrl").contains("://")) {
                                    b.setImageUrl(obj.optString("ImageUrl"));
                                } else {
                                    b.setImageUrl(navigator.getBaseUrl() + obj.optString("ImageUrl"));
                                }
                            }
                            if (obj.has("SelectedImageUrl")) {
                                if (obj.optString("SelectedImageUrl").contains("://")) {
                                    b.setSelectedImageUrl(obj.optString("SelectedImageUrl"));
                                } else {
                                    b.setSelectedImageUrl(navigator.getBaseUrl() + obj.optString("SelectedImageUrl"));
                                }
                            }
                            // optString does not throw on a missing key, so these three are set
                            // for every object entry, unlike the URL fields guarded by has().
                            b.setTitle(obj.optString("Title"));
                            b.setLayoutTitle(obj.optString("LayoutTitle"));
                            b.setTag(obj.optString("Tag"));
                            t.add(b);
                        }
                    }
                    // An empty "Tabs" array still sets an empty list; Navigator.hasTabs() reports
                    // false for it, just as for a missing key.
                    navigator.setTabs(t);
                }
            } catch (JSONException e) {
                // Only JSONException is caught here; fields assigned before the failure remain on
                // the returned Navigator.
                Logger.e(e, "报文解析失败");
            }
        }
        return navigator;
    }

    /**
     * 解析页面报文 ,先顶层后底层
     * 
     * @param result
     * @return PagerPacket
     */
    public static PagerPacket parsePagerPacket(String result) {
        // Created up front, so parsePagerPacket never returns null; empty input gives a packet
        // whose fields are all null.
        PagerPacket pagerPacket = new PagerPacket();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultObj = new JSONObject(result);
                pagerPacket.setUrl(resultObj.optString("Url"));
                pagerPacket.setBaseUrl(resultObj.optString("BaseUrl"));
                // Url, BaseUrl and NextPageUrl are copied as given, without the relative-path
                // rule.
                pagerPacket.setNextPageUrl(resultObj.optString("NextPageUrl"));
                // 在解析过程中用于补全相对路径
                BaseInfo baseinfo = new BaseInfo();
                // The same BaseInfo goes to resolveUrls for buttons and items and to
                // FloorDataParser for each content entry, so all of them see this page's BaseUrl.
                baseinfo.setBaseUrl(pagerPacket.getBaseUrl());
                // leftMenu
                if (resultObj.has("LeftButton")) {
                    LeftMenuBean leftmenu = new LeftMenuBean();
                    // Parsing the button needs "LeftButton" to be a JSON object; otherwise obj is
                    // null and the NullPointerException from resolveUrls is taken by the catch at
                    // the end of the method.
                    JSONObject obj = resultObj.optJSONObject("LeftButton");
                    // Fills the button's Url, FeedUrl, AppUrl and ExtUrl; Url is copied raw, while
                    // the other three get the BaseUrl prefix when relative.
                    resolveUrls(leftmenu, obj, baseinfo);
                    // imageUrl
                    if (obj.optString("ImageUrl").contains("://")) {
                        leftmenu.setImageUrl(obj.optString("ImageUrl"));
                    } else {
                        leftmenu.setImageUrl(pagerPacket.getBaseUrl() + obj.optString("ImageUrl"));
                    }
                    // title 可有可无
                    if (obj.has("Title")) {
                        leftmenu.setTitle(obj.optString("Title"));
                    }
                    // With a "List" each object entry becomes a MenuItemBean in the button's
                    // items; without one the button carries its own Url instead.
                    if (obj.has("List")) {
                        ArrayList<MenuItemBean> items = new ArrayList<MenuItemBean>();
                        JSONArray array = obj.optJSONArray("List");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject it = array.optJSONObject(i);
                            if (it != null) {
                                MenuItemBean i2 = new MenuItemBean();
                                // Each item gets the same URL resolution as its button, against
                                // the page BaseUrl.
                                resolveUrls(i2, it, baseinfo);
                                // item obj title
                                i2.setTitle(it.optString("Title"));
                                // item obj imageUrl
                                if (it.optString("ImageUrl").contains("://")) {
                                    i2.setImageUrl(it.optString("ImageUrl"));
                                } else {
                                    i2.setImageUrl(pagerPacket.getBaseUrl() + it.optString("ImageUrl"));
                                }
                                // Overwrites the Url set by resolveUrls with the raw value, also
                                // when the key is absent.
                                i2.setUrl(it.optString("Url"));
                                items.add(i2);
                            }
                        }
                        leftmenu.setItems(items);
                    } else {
                        // url
                        if (obj.optString("ImageUrl").contains("://")) {
                            leftmenu.setImageUrl(obj.optString("ImageUrl"));
                        } else {
                            leftmenu.setImageUrl(pagerPacket.getBaseUrl() + obj.optString("ImageUrl"));
                        }
                        // Url is again taken raw; only FeedUrl, AppUrl and ExtUrl get the BaseUrl
                        // prefix.
                        leftmenu.setUrl(obj.optString("Url"));
                        if (obj.has("Title")) {
                            leftmenu.setTitle(obj.optString("Title"));
                        }
                    }
                    pagerPacket.setLeftMenu(leftmenu);
                }
                // RightMenu
                if (resultObj.has("RightButton")) {
                    RightMenuBean right = new RightMenuBean();
                    JSONObject obj = resultObj.optJSONObject("RightButton");
                    // Same resolution as the left button; "RightButton" must likewise be a JSON
                    // object.
                    resolveUrls(right, obj, baseinfo);
                    // title 可有可无
                    if (obj.has("Title")) {
                        right.setTitle(obj.optString("Title"));
                    }
                    if (obj.has("List")) {
                        // For the right button ImageUrl is resolved inside each branch instead of
                        // before them, with the same result either way.
                        if (obj.optString("ImageUrl").contains("://")) {
                            right.setImageUrl(obj.optString("ImageUrl"));
                        } else {
                            right.setImageUrl(pagerPacket.getBaseUrl() + obj.optString("ImageUrl"));
                        }
                        ArrayList<MenuItemBean> items = new ArrayList<MenuItemBean>();
                        JSONArray array = obj.optJSONArray("List");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject it = array.optJSONObject(i);
                            if (it != null) {
                                MenuItemBean i2 = new MenuItemBean();
                                resolveUrls(i2, it, baseinfo);
                                // item obj title
                                i2.setTitle(it.optString("Title"));
                                // item obj imageUrl
                                if (it.optString("ImageUrl").contains("://")) {
                                    i2.setImageUrl(it.optString("ImageUrl"));
                                } else {
                                    i2.setImageUrl(pagerPacket.getBaseUrl() + it.optString("ImageUrl"));
                                }
                                i2.setUrl(it.optString("Url"));
                                items.add(i2);
                            }
                        }
                        right.setItems(items);
                    } else {
                        // Url
                        if (obj.optString("ImageUrl").contains("://")) {
                            right.setImageUrl(obj.optString("ImageUrl"));
                        } else {
                            right.setImageUrl(pagerPacket.getBaseUrl() + obj.optString("ImageUrl"));
                        }
                        right.setUrl(obj.optString("Url"));
                        if (obj.has("Title")) {
                            right.setTitle(obj.optString("Title"));
                        }
                    }
                    pagerPacket.setRightMenu(right);
                }
                // 页面数据 Contents或是PublisherSearchResult
                ArrayList<Object> contents = new ArrayList<Object>();
                JSONArray contentsarray = null;
                // "Contents" wins when it is an array; e.g. a page carrying both arrays uses
                // Contents.
                if (resultObj.has("Contents")) {
                    contentsarray = resultObj.optJSONArray("Contents");
                }
                if (contentsarray == null) {
                    // Read only when Contents is absent or not an array.
                    if (resultObj.has("PublisherSearchResult")) {
                        contentsarray = resultObj.optJSONArray("PublisherSearchResult");
                    }
                }
                if (contentsarray == null) {
                    // With neither array present setContents is not called, so getContents()
                    // returns null rather than an empty list.
                    Logger.d("报文缺少信息流必要字段Contents或者PublisherSearchResult", new Object[0]);
                } else {
                    // One FloorDataParser serves every entry of this page.
                    FloorDataParser unpacker = new FloorDataParser();
                    for (int i = 0; i < contentsarray.length(); i++) {
                        JSONObject contentobj = contentsarray.optJSONObject(i);
                        if (contentobj != null) {
                            // Each entry is passed with the page BaseInfo; a null result is
                            // dropped, so contents can hold fewer items than the array.
                            Object content = unpacker.parseFloor(contentobj, baseinfo);
                            if (content != null) {
                                contents.add(content);
                            }
                        }
                    }
                    pagerPacket.setContents(contents);
                }
            } catch (Exception e) {
                // Any Exception ends parsing; everything assigned before it, such as Url or a
                // finished left menu, stays on the returned packet.
                Logger.e(e, "报文解析失败");
            }
        }
        return pagerPacket;
    }

    /**
     * 检查更新报文解析
     * 
     * @param obj
     * @return UpdateInfo
     */
    public static UpdateInfo parseUpdateInfo(JSONObject obj) {
        // A null object gives null; a non-null one always yields an UpdateInfo.
        UpdateInfo updateInfo = null;
        if (obj != null) {
            updateInfo = new UpdateInfo();
            // Each field is set only when its key exists, so a missing key leaves that field null.
            if (obj.has("ClientVersionId"))
                updateInfo.setClientVersionId(obj.optString("ClientVersionId"));
            if (obj.has("ClientVersionName"))
                updateInfo.setClientVersionName(obj.optString("ClientVersionName"));
            if (obj.has("ClientVersionURL"))
                updateInfo.setClientVersionUrl(obj.optString("ClientVersionURL"));
            if (obj.has("ForceUpdate"))
                updateInfo.setForceUpdate(obj.optString("ForceUpdate"));
            if (obj.has("HintMessage"))
                updateInfo.setHintMessage(obj.optString("HintMessage"));
            if (obj.has("ClientUpdate"))
                updateInfo.setClientUpdate(obj.optString("ClientUpdate"));
        }
        return updateInfo;
    }

    /**
     * 解析url
     * 
     * @param bean
     * @param resultObj
     * @param baseinfo
     */
    public static void resolveUrls(BaseBean bean, JSONObject resultObj, BaseInfo baseinfo) {
        // Expects non-null resultObj and baseinfo. Url is stored exactly as given, while FeedUrl,
        // AppUrl and ExtUrl are resolved; absent keys leave the bean's field untouched.
        if (resultObj.has("Url"))
            bean.setUrl(resultObj.optString("Url"));
        if (resultObj.has("FeedUrl")) {
            if (resultObj.optString("FeedUrl").contains("://")) {
                bean.setFeedUrl(resultObj.optString("FeedUrl"));
            } else {
                bean.setFeedUrl(baseinfo.getBaseUrl() + resultObj.optString("FeedUrl"));
            }
        }
        if (resultObj.has("AppUrl")) {
            if (resultObj.optString("AppUrl").contains("://")) {
                bean.setAppUrl(resultObj.optString("AppUrl"));
            } else {
                bean.setAppUrl(baseinfo.getBaseUrl() + resultObj.optString("AppUrl"));
            }
        }
        if (resultObj.has("ExtUrl")) {
            if (resultObj.optString("ExtUrl").contains("://")) {
                bean.setExtUrl(resultObj.optString("ExtUrl"));
            } else {
                bean.setExtUrl(baseinfo.getBaseUrl() + resultObj.optString("ExtUrl"));
            }
        }
    }
}
