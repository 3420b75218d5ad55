package com.melvitix.framework.plugin;

import android.app.Activity;

import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.framework.util.LogUtil;

/**
 * 插件参数检查.
 */
public class PluginValidator {

	/**
	 * @return 插件实体不可用(为空或没有界面)时返回 true.
	 */
	public static boolean checkEntity(String tag, PluginEntity entity) {
		if (entity == null) {
			LogUtil.logError(tag, "PluginEntity is null!");
			return true;
		}
		if (entity.getActivity() == null) {
			LogUtil.logError(tag, "Activity is null!");
			return true;
		}
		return false;
	}

	/**
	 * @return 界面实现了 ActivityInterface 时返回 true.
	 */
	public static boolean checkActivity(String tag, Activity activity) {
		if (activity instanceof ActivityInterface) {
			return true;
		}
		LogUtil.logError(tag, activity + " is not ActivityInterface!");
		return false;
	}
}
