/*
 * Maps a JSON node of Type RightIcon onto a RightIconBean. It copies the title, subtitle, publish
 * date and type, and completes a relative ImageUrl with the base URL before
 * PacketParser.resolveUrls runs.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.RightIconBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class RightIconParser implements BaseInfoProcessor {

	@Override
	public boolean accept(JSONObject object, BaseInfo base) {

        String type = object.optString("Type");
        if ("RightIcon".equals(type)) {
            return  true;
        }
		return false;
	}

	@Override
	public Object process(JSONObject object, BaseInfo base) {

		RightIconBean bean = new RightIconBean();
		// A value containing :// is kept as is. Any other value is appended to base.getBaseUrl().
		if (object.optString("ImageUrl").contains("://")) {
			bean.setImageUrl(object.optString("ImageUrl"));
		} else {
			bean.setImageUrl(base.getBaseUrl() + object.optString("ImageUrl"));
		}
		bean.setPublishDate(object.optString("PublishDate"));
		bean.setSubTitle(object.optString("SubTitle"));
		bean.setTitle(object.optString("Title"));
		bean.setType(object.optString("Type"));

		// Runs after all plain fields are set on the bean.
		PacketParser.resolveUrls(bean, object, base);
		return bean;
	}

}
