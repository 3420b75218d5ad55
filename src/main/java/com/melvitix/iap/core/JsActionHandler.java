/*
 * Handler contract: canHandle tests a JSON action, and execute2 runs it with a context and bundle.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public interface JsActionHandler {
    boolean canHandle(JSONObject json);

    void execute2(Context context, JSONObject json, Bundle bundle);
}
