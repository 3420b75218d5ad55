/*
 * Contract for processing a response per action, as text or as JSON.
 */
package com.melvitix.framework.util;

import org.json.JSONObject;

public interface ResponseProcessor {

    String processText(String action, String scope);

    JSONObject processJson(String action, JSONObject jsonObject);
}
