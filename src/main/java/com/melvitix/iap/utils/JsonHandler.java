package com.melvitix.iap.utils;

import org.json.JSONObject;

/**
 * Handles a transaction's JSON answer, on the main thread.
 */
public interface JsonHandler {

    void execute(JSONObject jsonData) throws Exception;
}
