/*
 * Maps a JSON block whose Type is "News" to a NewsBean with Type, Title, Background, an optional
 * point image and one NewsSubBean per object in List. Sub-entries take only Title directly. Each
 * entry, and finally the whole block, is passed to PacketParser.resolveUrls.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.NewsBean;
import com.melvitix.iap.bean.NewsSubBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <跑马灯新闻解析器/块>
 * 
 */
public class NewsBlockParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json,BaseInfo baseInfo) {
        return "News".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json,BaseInfo baseInfo) {
        NewsBean newsBean = null;
        // A null block gives null rather than a bean.
        if (json == null) {
            return null;
        } else {
            newsBean = new NewsBean();
            ArrayList<NewsSubBean> list = null;
            JSONArray jsonArray;
            newsBean.setType(json.optString("Type"));
            newsBean.setTitle(json.optString("Title"));
            newsBean.setBackground(json.optString("Background"));
            // The point image is resolved only when PointImageUrl exists; otherwise it stays unset
            // rather than becoming the bare base URL.
            if (json.has("PointImageUrl")) {
                if (json.optString("PointImageUrl").contains("://")) {
                    newsBean.setPointImageUrl(json.optString("PointImageUrl"));
                } else {
                    newsBean.setPointImageUrl(baseInfo.getBaseUrl() + json.optString("PointImageUrl"));
                }
            }
            jsonArray = json.optJSONArray("List");
            // The list is set only for a real JSON array; an empty array gives an empty list.
            if (jsonArray != null) {
                list = new ArrayList<NewsSubBean>();
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        // News entries get no image URL from this parser; Title is the only field
                        // copied before resolveUrls runs.
                        NewsSubBean newsSubBean = new NewsSubBean();
                        newsSubBean.setTitle(jsonObject.optString("Title"));
                        PacketParser.resolveUrls(newsSubBean, jsonObject,baseInfo);
                        list.add(newsSubBean);
                    }
                }
                newsBean.setList(list);
            }
            // Runs after the list is built and also when List is absent, so the block-level bean
            // is resolved in every non-null case.
            PacketParser.resolveUrls(newsBean, json,baseInfo);
        }
        return newsBean;
    }
}
