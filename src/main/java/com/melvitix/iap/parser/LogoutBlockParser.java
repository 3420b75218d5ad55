/*
 * Maps a JSON block whose Type is "Logout" to a LogoutBean with Type, Background, ImageSize and an
 * image URL, then passes the bean and block to PacketParser.resolveUrls.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.LogoutBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * <退出登录行解析器>
 * 
 */
public class LogoutBlockParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        /* 若type为Logout，则为退出登录 */
        return "Logout".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        LogoutBean logoutBean = null;
        // A null block gives null rather than a bean.
        if (json == null) {
            return null;
        } else {
            logoutBean = new LogoutBean();
            logoutBean.setType(json.optString("Type"));
            // The image URL comes from the PointImageUrl key, not ImageUrl. A value containing
            // "://" is kept; anything else, including a missing key read as "", is appended to the
            // base URL.
            if (json.optString("PointImageUrl").contains("://")) {
                logoutBean.setImageUrl(json.optString("PointImageUrl"));
            } else {
                logoutBean.setImageUrl(baseInfo.getBaseUrl() + json.optString("PointImageUrl"));
            }
            ImageSizeBean imageSizeBean = new ImageSizeBean();
            JSONObject jsonObject = json.optJSONObject("ImageSize");
            // An absent ImageSize is swapped for an empty object, so width and height become ""
            // and the bean always gets an ImageSizeBean.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            imageSizeBean.setHeight(jsonObject.optString("Height"));
            imageSizeBean.setWidth(jsonObject.optString("Width"));
            logoutBean.setImageSize(imageSizeBean);
            logoutBean.setBackground(json.optString("Background"));
            PacketParser.resolveUrls(logoutBean, json,baseInfo);
        }
        return logoutBean;
    }

}
