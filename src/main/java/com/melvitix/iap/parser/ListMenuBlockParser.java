/*
 * Maps a JSON block whose Type is "ListMenu" to a ListMenu with block-level Title, Background,
 * GroupNum, IsShowIcon and an optional point image. It also holds a SubListMenu per kept List
 * entry, built by parseSubMenu. Each sub-menu, and then the whole menu, goes through
 * PacketParser.resolveUrls. Both levels resolve image URLs the same way: kept when they contain
 * "://", otherwise prefixed with baseInfo's base URL.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.ListMenu;
import com.melvitix.iap.bean.SubListMenu;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <列表跳转菜单行解析器>
 * 
 */
public class ListMenuBlockParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        /* 若type为ListMenu，则为列表跳转菜单 */
        return "ListMenu".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        ListMenu listMenu = new ListMenu();
        listMenu.setType(json.optString("Type"));
        listMenu.setTitle(json.optString("Title"));
        listMenu.setBackground(json.optString("Background"));
        listMenu.setGroupNum(json.optString("GroupNum"));
        // The point image is resolved only when the key exists, so an absent PointImageUrl leaves
        // the field unset instead of becoming the bare base URL.
        if (json.has("PointImageUrl")) {
            if (json.optString("PointImageUrl").contains("://")) {
                listMenu.setPointImageUrl(json.optString("PointImageUrl"));
            } else {
                listMenu.setPointImageUrl(baseInfo.getBaseUrl() + json.optString("PointImageUrl"));
            }

        }
        listMenu.setIsShowIcon(json.optString("IsShowIcon"));
        // A List key that is not an array still yields an empty list, for example "List": "none";
        // with no List key, setList is not called.
        if (json.has("List")) {
            ArrayList<SubListMenu> list = new ArrayList<SubListMenu>();
            JSONArray jsonArray = json.optJSONArray("List");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Non-object entries and entries with ClientsType exactly "2" are skipped;
                    // kept entries stay in array order.
                    if (jsonArray.optJSONObject(i) != null && !"2".equals(jsonArray.optJSONObject(i).optString("ClientsType"))) {
                        SubListMenu subListMenu = parseSubMenu(baseInfo, jsonArray.optJSONObject(i));
                        list.add(subListMenu);
                    }
                }
            }
            listMenu.setList(list);
        }
        // Runs after the list is built, and whether or not List was present.
        PacketParser.resolveUrls(listMenu, json,baseInfo);
        return listMenu;
    }

    /**
     * Sets only the fields whose keys are present, so a missing Title, Type, ImageUrl, Created,
     * Updated or IsLogin keeps the SubListMenu default. In particular, an absent ImageUrl is never
     * replaced by the bare base URL here.
     */
    private SubListMenu parseSubMenu(BaseInfo baseInfo, JSONObject jsonObject) {
        SubListMenu subListMenu = new SubListMenu();
        if (jsonObject.has("Title")) {
            subListMenu.setTitle(jsonObject.optString("Title"));
        }
        if (jsonObject.has("Type")) {
            subListMenu.setType(jsonObject.optString("Type"));
        }
        if (jsonObject.has("ImageUrl")) {
            if (jsonObject.optString("ImageUrl").contains("://")) {
                subListMenu.setImageUrl(jsonObject.optString("ImageUrl"));
            } else {
                subListMenu.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("ImageUrl"));
            }
        }
        if (jsonObject.has("Created")) {
            subListMenu.setCreated(jsonObject.optString("Created"));
        }
        if (jsonObject.has("Updated")) {
            subListMenu.setUpdated(jsonObject.optString("Updated"));
        }
        if (jsonObject.has("IsLogin")) {
            subListMenu.setIsLogin(jsonObject.optString("IsLogin"));
        }
        PacketParser.resolveUrls(subListMenu, jsonObject, baseInfo);
        return subListMenu;
    }
}
