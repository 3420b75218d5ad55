/*
 * Handles one particular user-defined node. accept requires both Type UserDefined and Id
 * floor_mybg1. process copies the background, id, layout id, title and type into a
 * UserDefinedBean.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.UserDefinedBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class UserDefinedParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject object, BaseInfo base) {

        String type = object.optString("Type");
        if ("UserDefined".equals(type)) {

            // The Id is checked only after the type matches. Any other Id under the UserDefined
            // type is rejected here.
            String id = object.optString("Id");

            if ("floor_mybg1".equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object process(JSONObject object, BaseInfo base) {

        if (null == object) {
            return null;
        }

        // No URL completion and no resolveUrls step is applied, so every value is stored exactly
        // as it appears in the JSON.
        UserDefinedBean bean = new UserDefinedBean();

        bean.setBackground(object.optString("Background"));
        bean.setId(object.optString("Id"));
        bean.setLayoutId(object.optString("LayoutId"));
        bean.setTitle(object.optString("Title"));
        bean.setType(object.optString("Type"));
        return bean;
    }

}
