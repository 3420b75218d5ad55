/*
 * Maps a single JSON block whose Type is "Article" to a LeftIconBean, built the same way as
 * ArticlesBlockParser.parseItem. A relative ImageUrl is prefixed with baseInfo's base URL, and the
 * bean is then passed to PacketParser.resolveUrls.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.LeftIconBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * <首页广告头条行解析器>
 * 
 */
public class ArticleBlockParser implements BaseInfoProcessor  {

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        return "Article".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        LeftIconBean leftIconBean = new LeftIconBean();
        if (json.optString("ImageUrl").contains("://")) {
            leftIconBean.setImageUrl(json.optString("ImageUrl"));
        } else {
            leftIconBean.setImageUrl(baseInfo.getBaseUrl() + json.optString("ImageUrl"));
        }
        // SubTitle, Title and Type are copied only when the key exists, so absent keys leave those
        // fields untouched rather than set to an empty string.
        if (json.has("SubTitle")) {
            leftIconBean.setSubTitle(json.optString("SubTitle"));
        }
        if (json.has("Title")) {
            leftIconBean.setTitle(json.optString("Title"));
        }
        if (json.has("Type")) {
            leftIconBean.setType(json.optString("Type"));
        }
        PacketParser.resolveUrls(leftIconBean, json, baseInfo);
        return leftIconBean;
    }
    
}
