/*
 * Maps a JSON block whose Type is "NowordsMenu" to a NowordsMenuBean with Columns, Background,
 * Type, an optional ImageSize and one NowordsMenuSubBean per kept List entry. Each kept entry gets
 * an image URL, kept when it contains "://" and otherwise prefixed with baseInfo's base URL. The
 * entry then goes through PacketParser.resolveUrls and only afterwards receives its Title.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.NowordsMenuBean;
import com.melvitix.iap.bean.NowordsMenuSubBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <文字菜单解析器/块>
 * 
 */
public class NowordsMenuBlockParser implements BaseInfoProcessor {

    

    @Override
    public boolean accept(JSONObject json,BaseInfo baseInfo) {
        return "NowordsMenu".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json,BaseInfo baseInfo) {
        NowordsMenuBean nowordsMenuBean = null;
        ArrayList<NowordsMenuSubBean> list = null;
        JSONArray jsonArray;
        // A null block gives null rather than a bean.
        if (json == null) {
            return null;
        } else {
            nowordsMenuBean = new NowordsMenuBean();
            nowordsMenuBean.setColumns(json.optString("Columns"));
            nowordsMenuBean.setBackground(json.optString("Background"));
            nowordsMenuBean.setType(json.optString("Type"));
            jsonArray = json.optJSONArray("List");
            // The list exists only for a real JSON array; an empty array sets an empty list.
            if (null != jsonArray) {
                list = new ArrayList<NowordsMenuSubBean>();
            }
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Entries with ClientsType exactly "2" and non-object entries are skipped; a
                    // missing ClientsType reads as "" and keeps the entry.
                    if (jsonObject != null && !"2".equals(jsonObject.optString("ClientsType"))) {
                        NowordsMenuSubBean nowordsMenuSub = new NowordsMenuSubBean();
                        if (jsonObject.optString("ImageUrl").contains("://")) {
                            nowordsMenuSub.setImageUrl(jsonObject.optString("ImageUrl"));
                        } else {
                            nowordsMenuSub.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("ImageUrl"));
                        }
                        PacketParser.resolveUrls(nowordsMenuSub, jsonObject,baseInfo);
                        // Title is assigned after resolveUrls, so any title resolveUrls might set
                        // is overwritten by the JSON value.
                        nowordsMenuSub.setTitle(jsonObject.optString("Title"));
                        list.add(nowordsMenuSub);
                    }
                }
                nowordsMenuBean.setList(list);
                // ImageSize is looked at only when List is a JSON array; with no List, the bean
                // gets no image size even if the block has one.
                if (json.has("ImageSize")) {
                    JSONObject jsonObject = json.optJSONObject("ImageSize");
                    ImageSizeBean imageSizeBean = new ImageSizeBean();
                    imageSizeBean.setWidth(jsonObject.optString("Width"));
                    imageSizeBean.setHeight(jsonObject.optString("Height"));
                    nowordsMenuBean.setImageSize(imageSizeBean);
                }
            }
        }
        return nowordsMenuBean;
    }
}
