package com.melvitix.framework.intf;

import android.app.Activity;
import android.content.Intent;

import com.melvitix.framework.callback.CallBackIntent;

/**
 * What a JS plugin may ask of the screen that hosts the web view.
 */
public interface ActivityInterface {

	Activity getActivity();

	void showMaskDialog();

	void hideMaskDialog();

	void startActivityForResult(Intent intent, CallBackIntent callBackIntent);

	void setActivityResultCallback(Intent data);
}
