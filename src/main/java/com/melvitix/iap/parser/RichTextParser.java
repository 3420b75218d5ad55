/*
 * Turns a JSON node whose Type is RichText into a RichTextBean. accept checks the type, and
 * process copies the top-level fields, completing a relative background image URL with the base
 * URL. process then builds one SubRichTextBean per object in StyleList, including a nested
 * TextProperty. Both the bean and each sub-bean then pass through PacketParser.resolveUrls.
 */
package com.melvitix.iap.parser;

import android.text.TextUtils;

import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.RichTextBean;
import com.melvitix.iap.bean.RichTextTextProperty;
import com.melvitix.iap.bean.SubRichTextBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichTextParser implements BaseInfoProcessor {
	@Override
	public boolean accept(JSONObject object, BaseInfo base) {
        // optString returns a non-null default for a missing key, so a node without Type is
        // rejected without a null check.
        String type = object.optString("Type");
        if ("RichText".equals(type)) {
            return true;
        }
		return false;
	}

	@Override
	public Object process(JSONObject object, BaseInfo base) {

		if (null == object) {
			return null;
		}

		RichTextBean rtb = new RichTextBean();

		// Each field is set only when its key is present, so absent keys leave the bean's defaults
		// in place.
		if (object.has("Background")) {
			rtb.setBackground(object.optString("Background"));
		}
		if (object.has("InterfaceNeedLogin")) {
			rtb.setInterfaceNeedLogin(object.optString("InterfaceNeedLogin"));
		}
		if (object.has("Interface")) {
			rtb.setInterface(object.optString("Interface"));
		}
		if (object.has("Params")) {
			rtb.setParams(object.optString("Params"));
		}
		if (object.has("Title")) {
			rtb.setTitle(object.optString("Title"));
		}
		if (object.has("BgImageUrl")) {
			// A value containing :// is kept as is. Any other value is treated as a path and
			// appended to base.getBaseUrl().
			if (object.optString("BgImageUrl").contains("://")) {
				rtb.setBgImageUrl(object.optString("BgImageUrl"));
			} else {
				rtb.setBgImageUrl(base.getBaseUrl() + object.optString("BgImageUrl"));
			}
		}
		if (object.has("TransAddress")) {
			rtb.setTransAddress(object.optString("TransAddress"));
		}
		if (object.has("Type")) {
			rtb.setType(object.optString("Type"));
		}
		// ImageSize is read as a nested object, and its width and height are kept as strings.
		if (object.has("ImageSize")) {
			JSONObject imageObject = object.optJSONObject("ImageSize");
			ImageSizeBean ib = new ImageSizeBean();
			ib.setWidth(imageObject.optString("Width"));
			ib.setHeight(imageObject.optString("Height"));
			rtb.setImageSize(ib);
		}

        PacketParser.resolveUrls(rtb, object, base);

		// A parse failure in a nested TextProperty lands in the catch block. The bean is still
		// returned with whatever was filled in before the failure.
		try {
			JSONArray styleList = object.optJSONArray("StyleList");
			if (null != styleList) {
				ArrayList<SubRichTextBean> list = new ArrayList<>();
				for (int i = 0; i < styleList.length(); i++) {
					// Entries that are not JSON objects give null and are skipped.
					JSONObject item = styleList.optJSONObject(i);

					if (null != item) {
						SubRichTextBean srtb = new SubRichTextBean();
						if (item.has("TextProperty")) {
							// TextProperty is read as a string and parsed again, so it can arrive
							// either as JSON text or as an object. An empty value adds no text
							// property.
							String tpString = item.optString("TextProperty");
							if (!TextUtils.isEmpty(tpString)) {
								JSONObject tpObject = new JSONObject(tpString);
								RichTextTextProperty rttp = new RichTextTextProperty();
								rttp.setAlignment(tpObject.optString("Alignment"));
								rttp.setColor(tpObject.optString("Color"));
								rttp.setFont(tpObject.optString("Font"));
								rttp.setTitle(tpObject.optString("Title"));
								srtb.setTextProperty(rttp);
							}
						}
						if (item.has("Frame")) {
							srtb.setFrame(item.optString("Frame"));
						}
						if (item.has("Type")) {
							srtb.setType(item.optString("Type"));
						}
						if (item.has("ImageUrl")) {
							if (item.optString("ImageUrl").contains("://")) {
								srtb.setImageUrl(item.optString("ImageUrl"));
							} else {
								srtb.setImageUrl(base.getBaseUrl() + item.optString("ImageUrl"));
							}
						}

                        PacketParser.resolveUrls(srtb, item, base);
						list.add(srtb);
					}
				}
				// ContentList and ContentListKey are copied only when StyleList exists.
				rtb.setStyleList(list);
				String cl = object.optString("ContentList");
				if (null != cl) {
					rtb.setContentList(cl.toString());
					rtb.setContentListKey(object.optString("ContentListKey"));
				}
			}
		} catch (Exception e) {
			com.orhanobut.logger.Logger.e(e, "解析数据");
		}
		return rtb;
	}
}
