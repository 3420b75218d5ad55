/*
 * Gives web pages three login actions through the plugin entity: report whether the user is logged
 * in, return the cached user profile as JSON, and force a logout that returns to the native login
 * screen. All three read or write the process-wide login state in AppConfig (isLogin and
 * userInfo), so after a logout here the other two report a logged-out user. isLogin and
 * goNativeLogin act only when PluginValidator.checkActivity accepts the entity's activity.
 */
package com.melvitix.framework.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.framework.plugin.PluginValidator;
import com.melvitix.iap.bean.LeftUserBean;
import com.melvitix.iap.ui.LoginActivity;
import com.melvitix.iap.utils.AppConfig;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

/**
 * 登录状态与用户信息插件
 */
public class CPLogin extends CSIIPlugin {

	public static final String TAG = "CPLogin";
	/**
	 * Holds the activity from the latest isLogin or goNativeLogin call; each call overwrites it.
	 */
	private Activity activity;
	public void isLogin(PluginEntity entity) {
		activity = entity.getActivity();
		Logger.d("=====activity====" + activity, new Object[0]);
		if (PluginValidator.checkActivity(TAG, activity)) {
			ActivityInterface ai = (ActivityInterface) activity;
			//校验登陆
			boolean iscatch = AppConfig.isLogin;
			// Without a callback nothing happens, not even the redirect to login.
			if (entity.getCallback() != null) {
				// A logged-in user makes the page receive the literal string "Yes"; a logged-out
				// user gets no callback answer, only the redirect below.
				if (iscatch) {
					entity.getCallback().callback("Yes");
				} else {
					Intent intent = new Intent(entity.getActivity(),LoginActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("key", "webkey");
					intent.putExtras(bundle);  //封装跳转登录首页
					// The calling activity is finished right after the login screen starts, so
					// leaving the login screen does not return to it.
					entity.getActivity().startActivityForResult(intent, 0);
					entity.getActivity().finish();
				}
			}
		}
		
	}
	
	//获取用户信息
	public void getUserInfo(PluginEntity entity) {
		if (entity.getCallback() != null) 
		{
			HashMap<String, Object> userMap = new HashMap<String, Object>();
				
			LeftUserBean lb = AppConfig.userInfo;
			// When no user is cached, Gson serializes the null to the string "null".
			entity.getCallback().callback(new Gson().toJson(lb));
			System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx111    "+      new Gson().toJson(lb));
		}
		
		
	}
	public void goNativeLogin(PluginEntity entity) {
		activity = entity.getActivity();
		Logger.d("=====activity====" + activity, new Object[0]);
		if (PluginValidator.checkActivity(TAG, activity)) {
			ActivityInterface ai = (ActivityInterface) activity;
			
			if (entity.getCallback() != null) {
				// The in-memory login state is cleared before the broadcast, so receivers of the
				// logout broadcast already see the user as logged out.
				AppConfig.userInfo = null;
				AppConfig.isLogin = false;
				 //发送广播，刷新登录状态
	            Intent intent = new Intent(activity.getPackageName() + ":android.intent.action.logout");
	            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	            
	            // Clears every key in the "data" preferences file. commit() writes synchronously
	            // before the activity finishes.
	            SharedPreferences settings = activity.getSharedPreferences("data", Activity.MODE_PRIVATE);
	            SharedPreferences.Editor mEdit = settings.edit();
	            mEdit.clear();
	            mEdit.commit();
	            
				Intent intent1 = new Intent(entity.getActivity(),LoginActivity.class);
				entity.getActivity().startActivity(intent1);
				entity.getActivity().finish();
				
			}
		}
		
	}
}
