/*
 * Contract pairing an accept test with a process step over a JSON object and a BaseInfo source.
 */
package com.melvitix.iap.core;

import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public interface BaseInfoProcessor {
    boolean accept(JSONObject json, BaseInfo source);

    Object process(JSONObject json, BaseInfo source);
}
