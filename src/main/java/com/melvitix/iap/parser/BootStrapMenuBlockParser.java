/*
 * Maps a JSON block whose Type is "BootStrapMenu" to a MultiAdsBean with its Background, an
 * optional ImageSize and one MultiAdsSubBean per object in List. Each entry carries Title,
 * ClientsType and IsLogin as raw strings. Its image URL is kept when it contains "://" and is
 * otherwise prefixed with baseInfo's base URL, before PacketParser.resolveUrls is called.
 * randomColor is a separate static helper that process does not call.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.MultiAdsBean;
import com.melvitix.iap.bean.MultiAdsSubBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <广告图解析器 块>
 * 
 */
public class BootStrapMenuBlockParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json,BaseInfo baseInfo) {
        /* 若type为BootStrapMenu，则为启动等页面 */
        return "BootStrapMenu".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json,BaseInfo baseInfo) {
        MultiAdsBean multiAdsBean = new MultiAdsBean();
        ArrayList<MultiAdsSubBean> list = null;
        String background;
        multiAdsBean.setType(json.optString("Type"));
        background = json.optString("Background");
        multiAdsBean.setBackground(background);
        JSONObject jsonObjectImageSize;
        ImageSizeBean imageSizeBean;
        JSONObject jsonObject;
        MultiAdsSubBean multiAdsSubBean;
        // setImageSize is called only when the block has an ImageSize object; otherwise it is
        // never called.
        jsonObjectImageSize = json.optJSONObject("ImageSize");
        if (null != jsonObjectImageSize) {
            imageSizeBean = new ImageSizeBean();
            imageSizeBean.setHeight(jsonObjectImageSize.optString("Height"));
            imageSizeBean.setWidth(jsonObjectImageSize.optString("Width"));
            multiAdsBean.setImageSize(imageSizeBean);
        }
        JSONArray jsonArray = json.optJSONArray("List");
        // The list exists only for a real JSON array; an empty array sets an empty list, while a
        // missing or non-array List leaves it unset.
        if (null != jsonArray) {
            list = new ArrayList<MultiAdsSubBean>();
        }
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                if (null != jsonObject) {
                    multiAdsSubBean = new MultiAdsSubBean();
                    multiAdsSubBean.setTitle(jsonObject.optString("Title"));
                    // Unlike the Icons, ListMenu and NowordsMenu parsers, entries with ClientsType
                    // "2" are kept here; the value is only stored.
                    multiAdsSubBean.setClientsType(jsonObject.optString("ClientsType"));
                    multiAdsSubBean.setIsLogin(jsonObject.optString("IsLogin"));
                    if (jsonObject.optString("ImageUrl").contains("://")) {
                        multiAdsSubBean.setImageUrl(jsonObject.optString("ImageUrl"));
                    } else {
                        multiAdsSubBean.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("ImageUrl"));
                    }
                    PacketParser.resolveUrls(multiAdsSubBean, jsonObject,baseInfo);
                    list.add(multiAdsSubBean);
                }
            }
            multiAdsBean.setList(list);
        }
        return multiAdsBean;
    }

    /**
     * 产生随机颜色
     */
    public static String randomColor() {
        // Builds a "#RRGGBB" string from three independent values in 0..255 drawn from a new
        // Random on each call.
        Random random = new Random();
        String r, g, b;
        StringBuilder stringBuilder = new StringBuilder();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();
        // Integer.toHexString drops leading zeros, so a single-digit result is padded: 10 gives
        // "a", upper-cased to "A", then "0A". This keeps every colour at seven characters, such as
        // "#0AFF3C".
        r = r.length() == 1 ? '0' + r : r;
        g = g.length() == 1 ? '0' + g : g;
        b = b.length() == 1 ? '0' + b : b;

        stringBuilder.append('#').append(r).append(g).append(b);
        return stringBuilder.toString();
    }

}
