/*
 * Maps a JSON block whose Type is "MoreIcon" to a MoreIconBean with Type, Title and one
 * MoreIconSubBean per object in List. Each sub-bean gets an image URL, kept when it contains "://"
 * and otherwise prefixed with baseInfo's base URL. It also takes the entry's PublishDate as a raw
 * string, then goes through PacketParser.resolveUrls with its JSON.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.MoreIconBean;
import com.melvitix.iap.bean.MoreIconSubBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <敬请期待区域解析器>
 * 
 */
public class MoreIconBlockParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        /* 若type为MoreIcon，则为敬请期待区 */
        return "MoreIcon".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        MoreIconBean morcIconBean = null;
        // A null block gives null rather than a bean.
        if (json == null) {
            return null;
        } else {
            morcIconBean = new MoreIconBean();
            ArrayList<MoreIconSubBean> list = null;
            JSONArray jsonArray = json.optJSONArray("List");
            morcIconBean.setType(json.optString("Type"));
            
            morcIconBean.setTitle(json.optString("Title"));
            
            // List is set only for a real JSON array; an empty array gives an empty list, and a
            // missing one leaves it unset.
            if (jsonArray != null) {
                list = new ArrayList<MoreIconSubBean>();
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (null != jsonObject) {
                        MoreIconSubBean morcIconSubBean = new MoreIconSubBean();
                        // A relative value such as "icons/more.png" becomes the base URL followed
                        // by "icons/more.png".
                        if (jsonObject.optString("ImageUrl").contains("://")) {
                            morcIconSubBean.setImageUrl(jsonObject.optString("ImageUrl"));
                        } else {
                            morcIconSubBean.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("ImageUrl"));
                        }
                        // PublishDate is stored as given; no date parsing happens here.
                        morcIconSubBean.setPublishDate(jsonObject.optString("PublishDate"));
                        PacketParser.resolveUrls(morcIconSubBean, jsonObject,baseInfo);
                        list.add(morcIconSubBean);
                    }
                }
                morcIconBean.setList(list);
            }
        }
        return morcIconBean;
    }
}
