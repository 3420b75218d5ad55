package com.melvitix.framework.callback;

import android.content.Intent;

/**
 * Receives the result of a screen started for a result.
 */
public interface CallBackIntent {

	void onResult(Intent data);

}
