/*
 * Maps a JSON block whose Type is "Icons" to a DividePartBean carrying its Columns, Rows, Type and
 * Background as strings, plus a DividePartSubBean for each usable List entry. Entries are filtered
 * on ClientsType. Each gets an image URL that is kept when it contains "://" and is base-relative
 * otherwise. Each is then passed with its JSON to PacketParser.resolveUrls.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.DividePartBean;
import com.melvitix.iap.bean.DividePartSubBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <分割线广告行解析器>
 * 
 */
public class IconsBlockParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        /*若type为Icons，则为分割线广告图片*/
        return "Icons".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        DividePartBean dividePartBean = null;
        if (json == null) {
            return null;
        } else {
            dividePartBean = new DividePartBean();
            dividePartBean.setColumns(json.optString("Columns"));
            // The JSON key "Rows" feeds the setter setRow.
            dividePartBean.setRow(json.optString("Rows"));
            dividePartBean.setType(json.optString("Type"));
            dividePartBean.setBackground(json.optString("Background"));
            JSONArray jsonArray = json.optJSONArray("List");
            // The list is set only when List is a JSON array; it may end up empty if every entry
            // is filtered out.
            if (jsonArray != null) {
                ArrayList<DividePartSubBean> list = new ArrayList<DividePartSubBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Non-objects and entries whose ClientsType is exactly "2" are dropped. A
                    // missing ClientsType reads as "" and the entry is kept.
                    if (jsonObject != null && !"2".equals(jsonObject.optString("ClientsType"))) {
                        DividePartSubBean dividePartSubBean = new DividePartSubBean();
                        dividePartSubBean.setTitle(jsonObject.optString("Title"));
                        if (jsonObject.optString("ImageUrl").contains("://")) {
                            dividePartSubBean.setImageUrl(jsonObject.optString("ImageUrl"));
                        } else {
                            dividePartSubBean.setImageUrl(baseInfo.getBaseUrl()+jsonObject.optString("ImageUrl"));
                        }
                        // optJSONObject(i) returns the same object already held in jsonObject, so
                        // the bean is resolved against its own entry.
                        PacketParser.resolveUrls(dividePartSubBean, jsonArray.optJSONObject(i),baseInfo);
                        list.add(dividePartSubBean);
                    }
                }
                dividePartBean.setList(list);
            }
        }
        return dividePartBean;
    }
}
