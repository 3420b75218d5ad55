/*
 * Maps a JSON block whose Type is "Articles" to an ArticlesBean holding one LeftIconBean per
 * object in its List array. process walks the array and hands each entry to parseItem. parseItem
 * is public and static, so it can build a LeftIconBean without a parser instance. It prefixes a
 * relative ImageUrl with baseInfo's base URL and then calls PacketParser.resolveUrls.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.ArticlesBean;
import com.melvitix.iap.bean.LeftIconBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <首页左图文列表行解析器>
 * 
 */
public class ArticlesBlockParser implements BaseInfoProcessor {

    

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        return "Articles".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        ArticlesBean articlesBean = new ArticlesBean();
        ArrayList<LeftIconBean> list = null;
        JSONArray jsonArray = null;
        JSONObject jsonObject;
        LeftIconBean leftIconBean;
        articlesBean.setType(json.optString("Type"));
        // The list is created whenever the List key exists, so "List": "x" and an empty array both
        // give an empty, non-null list, while a missing key leaves the list unset.
        if (json.has("List")) {
            list = new ArrayList<LeftIconBean>();
            jsonArray = json.optJSONArray("List");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                // Non-object entries such as numbers or strings are skipped without failing.
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                // Every object entry is added in source order, with no ClientsType filter as in the Icons
                // or ListMenu parsers.
                leftIconBean = parseItem(baseInfo, jsonObject);
                list.add(leftIconBean);
            }
            articlesBean.setList(list);
        }
        return articlesBean;
    }
    public static LeftIconBean parseItem(BaseInfo baseInfo, JSONObject jsonObject) {
        LeftIconBean leftIconBean = new LeftIconBean();
        // A value containing "://" is taken as absolute; otherwise it is appended to the base URL,
        // and a missing ImageUrl gives the base URL alone.
        if (jsonObject.optString("ImageUrl").contains("://")) {
            leftIconBean.setImageUrl(jsonObject.optString("ImageUrl"));
        } else {
            leftIconBean.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("ImageUrl"));
        }
        // Optional keys are copied only when present, so absent ones keep the LeftIconBean
        // defaults instead of "".
        if (jsonObject.has("SubTitle")) {
            leftIconBean.setSubTitle(jsonObject.optString("SubTitle"));
        }
        if (jsonObject.has("Title")) {
            leftIconBean.setTitle(jsonObject.optString("Title"));
        }
        if (jsonObject.has("Type")) {
            leftIconBean.setType(jsonObject.optString("Type"));
        }
        PacketParser.resolveUrls(leftIconBean, jsonObject, baseInfo);
        return leftIconBean;
    }
}
