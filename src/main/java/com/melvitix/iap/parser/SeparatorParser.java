/*
 * Builds a HomeSeparatorBean from a JSON node of Type Separator. The bean gets the type, an image
 * URL completed against the base URL, an image size, an optional title and subtitle, and a
 * background, and then passes through PacketParser.resolveUrls.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.HomeSeparatorBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class SeparatorParser implements BaseInfoProcessor {

	@Override
	public boolean accept(JSONObject object, BaseInfo base) {
        String type = object.optString("Type");
        if ("Separator".equals(type)) {
            return  true;
        }
		return false;
	}

	@Override
	public Object process(JSONObject object, BaseInfo base) {

		if (null == object) {
			return null;
		}

		HomeSeparatorBean bean = new HomeSeparatorBean();

		bean.setType(object.optString("Type"));
		// A value containing :// is kept as is. Any other value is appended to base.getBaseUrl().
		if (object.optString("ImageUrl").contains("://")) {
			bean.setImageUrl(object.optString("ImageUrl"));
		} else {
			bean.setImageUrl(base.getBaseUrl() + object.optString("ImageUrl"));
		}
		// An ImageSizeBean is attached in every case, left empty when the node has no ImageSize
		// object, so readers of the bean get a size object even then.
		ImageSizeBean isBean = new ImageSizeBean();
		// The node may carry an ImageSize object here.
		JSONObject isJSON = object.optJSONObject("ImageSize");
		if (isJSON != null) {
			isBean.setHeight(isJSON.optString("Height"));
			isBean.setWidth(isJSON.optString("Width"));
		}
		bean.setImageSize(isBean);

		// The bean's title and subtitle come from the SeparatorTitle and SeparatorSubTitle keys.
		// When a key is absent, that field stays unset.
		if (object.has("SeparatorTitle")) {
			bean.setTitle(object.optString("SeparatorTitle"));
		}
		if (object.has("SeparatorSubTitle")) {
			bean.setSubTitle(object.optString("SeparatorSubTitle"));
		}
		bean.setBackground(object.optString("Background"));

        PacketParser.resolveUrls(bean, object, base);
		return bean;
	}
}
