/*
 * Maps a JSON block whose Type is "MenuIcon" to a MenuIconBean holding a MenuIconSubBean for every
 * object in its List array. Each entry gets an image URL, kept when it contains "://" and
 * otherwise prefixed with baseInfo's base URL, plus its ActionName string. The entry is then
 * passed with its JSON to PacketParser.resolveUrls.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.MenuIconBean;
import com.melvitix.iap.bean.MenuIconSubBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <底部一级菜单区域解析器>
 * 
 */
public class MenuIconBlockParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        /* 若type为MenuIcon，则为底部一级菜单区 */
        return "MenuIcon".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        MenuIconBean menuIconBean = null;
        // A null block gives null rather than a bean.
        if (json == null) {
            return null;
        } else {
            menuIconBean = new MenuIconBean();
            ArrayList<MenuIconSubBean> list = null;
            JSONArray jsonArray = json.optJSONArray("List");
            menuIconBean.setType(json.optString("Type"));
            // The list exists only when List is a JSON array. A missing or non-array List leaves
            // the bean's list unset, whereas an empty array sets an empty list.
            if (null != jsonArray) {
                list = new ArrayList<MenuIconSubBean>();
            }
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Non-object entries are skipped, and no ClientsType filter applies here.
                    if (null != jsonObject) {
                        MenuIconSubBean menuIconSub = new MenuIconSubBean();
                        if (jsonObject.optString("ImageUrl").contains("://")) {
                            menuIconSub.setImageUrl(jsonObject.optString("ImageUrl"));
                        } else {
                            // A missing ImageUrl reads as "" and yields just the base URL.
                            menuIconSub.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("ImageUrl"));
                        }
                        menuIconSub.setActionName(jsonObject.optString("ActionName"));
                        PacketParser.resolveUrls(menuIconSub, jsonObject,baseInfo);
                        list.add(menuIconSub);
                    }
                }
                menuIconBean.setList(list);
            }
        }
        return menuIconBean;
    }
}
