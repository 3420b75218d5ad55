/*
 * Shows or hides the host activity's mask dialog for a web page. Each method checks the activity,
 * posts the dialog change to the UI thread and then answers the callback with an empty string at
 * once, so the page can get its reply before the dialog has changed.
 */
package com.melvitix.framework.plugins;

import android.app.Activity;

import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.framework.plugin.PluginValidator;
import com.melvitix.framework.util.LogUtil;

/**
 * 弹出遮罩层的插件
 */
public class CPMask extends CSIIPlugin {

	private static final String TAG = "CPMask";

	/**
	 * 显示遮罩层
	 */

	public void ShowMask(PluginEntity entity) {
		LogUtil.logDebug(TAG, "ShowMask");
		final Activity activity = entity.getActivity();
		if (PluginValidator.checkActivity(TAG, activity)) {
			final ActivityInterface ai = (ActivityInterface) activity;
			// The dialog must be touched on the main thread, so the call is posted with
			// runOnUiThread instead of being made directly.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ai.showMaskDialog();
				}
			});
			
			if (entity.getCallback() != null) {
				entity.getCallback().callback("");
			}
		}
	}

	/**
	 * 隐藏遮罩层
	 */

	public void HideMask(PluginEntity entity) {
		LogUtil.logDebug(TAG, "HideMask");
		final Activity activity = entity.getActivity();
		if (PluginValidator.checkActivity(TAG, activity)) {
			final ActivityInterface ai = (ActivityInterface) activity;
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ai.hideMaskDialog();
				}
			});
			
			// As in ShowMask, the reply is "" whether or not a mask was showing.
			if (entity.getCallback() != null) {
				entity.getCallback().callback("");
			}
		}
	}

}
