/*
 * Tells the app that the web side changed the login state by sending a local broadcast named
 * "<package>:android.intent.action.login", the counterpart of CPLogin's logout broadcast; it does
 * nothing if the entity or its activity is missing.
 */
package com.melvitix.framework.plugins;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;

/**
 * 通知app刷新登陆状态的插件
 */
public class CPNotifyClient extends CSIIPlugin {

	public void notifyClientRefresh(PluginEntity entity) {
		if (entity == null || entity.getActivity() == null) {
			return;
		}
		
	     Intent intent = new Intent(entity.getActivity().getPackageName() + ":android.intent.action.login");
	        
	     LocalBroadcastManager.getInstance(entity.getActivity()).sendBroadcast(intent);
	}
	

}
