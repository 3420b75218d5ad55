/*
 * Converts a JSON node of Type SettingStyle into a SettingStyleBean holding an image URL, title,
 * subtitle and type, then passes the bean through PacketParser.resolveUrls.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.SettingStyleBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class SettingStyleParser implements BaseInfoProcessor {
	@Override
	public boolean accept(JSONObject object, BaseInfo base) {

        String type = object.optString("Type");
        if ("SettingStyle".equals(type)) {
            return true;
        }
		return false;
	}

	@Override
	public Object process(JSONObject object, BaseInfo base) {

		if (null == object) {
			return null;
		}

		SettingStyleBean bean = new SettingStyleBean();

		// A value containing :// is kept as is. Any other value is appended to base.getBaseUrl().
		if (object.optString("ImageUrl").contains("://")) {
			bean.setImageUrl(object.optString("ImageUrl"));
		} else {
			bean.setImageUrl(base.getBaseUrl() + object.optString("ImageUrl"));
		}
		bean.setTitle(object.optString("Title"));
		bean.setType(object.optString("Type"));
		bean.setSubTitle(object.optString("SubTitle"));

        // Called only after every field has been copied onto the bean.
        PacketParser.resolveUrls(bean, object, base);
		return bean;
	}
}
