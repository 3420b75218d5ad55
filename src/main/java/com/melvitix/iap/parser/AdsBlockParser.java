/*
 * Turns a JSON block whose Type is "Ads" into an AdvertisementBean. accept checks the Type string,
 * and process copies the block's Type and ImageSize, then builds one AdvertisementSubBean per List
 * entry. Each entry's image URL is kept when it already contains "://" and is otherwise prefixed
 * with the base URL from baseInfo. Each entry is then passed to PacketParser.resolveUrls.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.AdvertisementBean;
import com.melvitix.iap.bean.AdvertisementSubBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <广告图标行解析器>
 * 
 */
public class AdsBlockParser implements BaseInfoProcessor {

	@Override
	public boolean accept(JSONObject json,BaseInfo baseInfo) {
		/* 若type为Ads，则为广告图片 */
		return "Ads".equals(json.optString("Type"));
	}

	@Override
	public Object process(JSONObject json,BaseInfo baseInfo) {
		AdvertisementBean advertisementBean = null;
		// A null block yields null rather than an empty bean.
		if (json == null) {
			return null;
		} else {
			advertisementBean = new AdvertisementBean();
			// getJSONObject can throw a JSONException, for instance for a List of [ {...}, "x" ].
			// The exception is printed and the partly filled bean is still returned: Type and
			// ImageSize are set, but setList is never reached.
			try {
				ArrayList<AdvertisementSubBean> list = null;
				JSONObject jsonObjectImageSize;
				JSONArray jsonArray = json.optJSONArray("List");
				if (null != jsonArray) {
					list = new ArrayList<AdvertisementSubBean>();
				}
				advertisementBean.setType(json.optString("Type"));
				jsonObjectImageSize = json.optJSONObject("ImageSize");
				// An ImageSizeBean is always attached; without an ImageSize object its width and
				// height are simply never set.
				ImageSizeBean imageSizeBean = new ImageSizeBean();
				if (null != jsonObjectImageSize) {
					imageSizeBean.setWidth(jsonObjectImageSize.optString("Width"));
					imageSizeBean.setHeight(jsonObjectImageSize.optString("Height"));
				}
				advertisementBean.setImageSize(imageSizeBean);
				if (null != jsonArray) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (null != jsonObject) {
							AdvertisementSubBean advertisementSubBean = new AdvertisementSubBean();
							if (jsonObject.optString("ImageUrl").contains("://")) {
								advertisementSubBean.setImageUrl(jsonObject.optString("ImageUrl"));
							} else {
								// A relative value such as "img/a.png" becomes the base URL
								// followed by "img/a.png". A missing ImageUrl reads as "" and
								// leaves just the base URL.
								advertisementSubBean.setImageUrl(baseInfo.getBaseUrl()
										+ jsonObject.optString("ImageUrl"));
							}
							PacketParser.resolveUrls(advertisementSubBean, jsonObject,baseInfo);
							advertisementSubBean.setTitle(jsonObject.optString("Title"));
							list.add(advertisementSubBean);
						}
					}
					advertisementBean.setList(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return advertisementBean;
	}
}
