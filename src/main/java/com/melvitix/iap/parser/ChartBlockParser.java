/*
 * Recognises blocks whose Type is "Chart" and returns a new, empty LineChartBean for each of them.
 */
package com.melvitix.iap.parser;

import com.melvitix.iap.bean.LineChartBean;
import com.melvitix.iap.core.BaseInfoProcessor;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * 
 * <图标Chart解析器>
 * 
 */
public class ChartBlockParser implements BaseInfoProcessor {

    @Override
    public boolean accept(JSONObject json, BaseInfo baseInfo) {
        return "Chart".equals(json.optString("Type"));
    }

    @Override
    public Object process(JSONObject json, BaseInfo baseInfo) {
        // No field of the JSON block is read; every Chart block gets a fresh bean with default
        // values.
        Object obj;
        obj = new LineChartBean();
        return obj;
    }
}
