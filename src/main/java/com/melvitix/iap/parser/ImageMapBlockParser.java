/*
 * Maps a JSON block whose Type is "ImageMap" to a HotProductBean. The bean holds one block image,
 * resolved against baseInfo's base URL unless it contains "://", plus a HotProductSubBean per
 * object in List. Each sub-entry stores the entry's Type as its map type and its Frame string as
 * the image map, then passes through PacketParser.resolveUrls. The block itself is not given to
 * resolveUrls.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.HotProductBean;
import com.melvitix.iap.bean.HotProductSubBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <Imagemap解析器>
 * 
 */
public class ImageMapBlockParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        return "ImageMap".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        HotProductBean hotProductBean = null;
        if (json == null) {
            return null;
        } else {
            hotProductBean = new HotProductBean();

            hotProductBean.setType(json.optString("Type"));
            if (json.optString("ImageUrl").contains("://")) {
                hotProductBean.setImageUrl(json.optString("ImageUrl"));
            } else {
                hotProductBean.setImageUrl(baseInfo.getBaseUrl() + json.optString("ImageUrl"));
            }
            // ImageSize is read here but applied only inside the List branch below.
            JSONObject jsonObjectImageSize = json.optJSONObject("ImageSize");
            JSONArray jsonArray = json.optJSONArray("List");
            // Without a List array the bean keeps only Type and ImageUrl: neither the list nor the
            // image size is set, even when ImageSize exists.
            if (jsonArray != null) {
                ArrayList<HotProductSubBean> list = new ArrayList<HotProductSubBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        HotProductSubBean hotProductSub = new HotProductSubBean();
                        hotProductSub.setMapType(jsonObject.optString("Type"));
                        // Frame is copied as a raw string and is not parsed into numbers here.
                        hotProductSub.setImageMap(jsonObject.optString("Frame"));
                        PacketParser.resolveUrls(hotProductSub, jsonObject,baseInfo);
                        list.add(hotProductSub);
                    }
                }
                // An ImageSizeBean is attached whenever List is an array; without an ImageSize
                // object its width and height are left unset.
                ImageSizeBean imageSize = new ImageSizeBean();
                if (jsonObjectImageSize != null) {
                    imageSize.setHeight(jsonObjectImageSize.optString("Height"));
                    imageSize.setWidth(jsonObjectImageSize.optString("Width"));
                }
                hotProductBean.setList(list);
                hotProductBean.setImageSize(imageSize);
            }
        }
        return hotProductBean;
    }
}
