/*
 * Maps the custom floor block whose Type is "UserDefined" and whose Id is "floor_rechargetips" to
 * a CustomFloorBean holding its Title, Type and Id. PacketParser.resolveUrls then processes the
 * bean against the same JSON.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.CustomFloorBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * <充值优惠小卡片解析器>
 * 
 */
public class FloorRechargeTipsParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        // Both strings must match exactly; a UserDefined block with any other Id is not accepted.
        return "UserDefined".equals(json.optString("Type")) && "floor_rechargetips".equals(json.optString("Id"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        // A null block gives null instead of a bean.
        CustomFloorBean bean = null;
        if (json == null) {
            return null;
        } else {
            bean = new CustomFloorBean();
             bean.setTitle(json.optString("Title"));
             bean.setType(json.optString("Type"));
             bean.setId(json.optString("Id"));
             PacketParser.resolveUrls(bean, json, baseInfo);
        }
        return bean;
    }

}
