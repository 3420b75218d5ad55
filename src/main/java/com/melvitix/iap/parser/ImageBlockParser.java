/*
 * Maps a JSON block whose Type is "Image" to an ImageBean with Type, ImageSize and an image URL,
 * then passes the bean and block to PacketParser.resolveUrls. The URL is kept when it contains
 * "://" and is otherwise prefixed with baseInfo's base URL.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.ImageBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * <图片Image解析器>
 * 
 */
public class ImageBlockParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        /* 若type为Image，则为类图片 */
        return "Image".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        ImageBean imageBean = null;
        // A null block gives null rather than a bean.
        if (json == null) {
            return null;
        } else {
            imageBean = new ImageBean();
            imageBean.setType(json.optString("Type"));
            ImageSizeBean imageSizeBean = new ImageSizeBean();
            // A missing or non-object ImageSize is replaced by an empty JSONObject, so the bean
            // always gets an ImageSizeBean, whose width and height are then "".
            JSONObject imageSize = json.optJSONObject("ImageSize") != null ? json.optJSONObject("ImageSize") : new JSONObject();
            imageSizeBean.setWidth(imageSize.optString("Width"));
            imageSizeBean.setHeight(imageSize.optString("Height"));
            imageBean.setImageSize(imageSizeBean);
            if (json.optString("ImageUrl").contains("://")) {
                imageBean.setImageUrl(json.optString("ImageUrl"));
            } else {
                // A missing ImageUrl reads as "" and leaves the bare base URL.
                imageBean.setImageUrl(baseInfo.getBaseUrl() + json.optString("ImageUrl"));
            }
            PacketParser.resolveUrls(imageBean, json,baseInfo);
        }
        return imageBean;
    }
}
