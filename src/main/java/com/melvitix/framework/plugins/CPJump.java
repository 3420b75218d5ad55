package com.melvitix.framework.plugins;

import android.content.Context;

import com.melvitix.framework.util.LogUtil;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.view.ToastUtils;

/**
 * 打开指定的轻应用: 向服务器取该应用的菜单项(Url/AppUrl/Title...), 再交给路由打开.
 */
public class CPJump {

	private static final String TAG = "CPJump";

	/**
	 * 轻应用菜单项地址, 后接应用名和 .json.
	 */
	private static final String WEB_APP_INFO_URL = "http://nav.server.example:10004/clients/webapp/";

	public static void askWebAppInfo(final Context context, final String appName) {
		LogUtil.logDebug(TAG, "askWebAppInfo---" + appName);
		NetworkUtil.getInstance(context).requestGet(WEB_APP_INFO_URL + appName + ".json", 7, null,
				new NetworkUtil.RequestCallback() {
					@Override
					public void onSuccess(Object data) {
						RouterControl.getInstance(context).routeJson(context, (String) data, null);
					}

					@Override
					public void onError(Object object) {
						LogUtil.logError(TAG, "askWebAppInfo---" + appName + ":" + object);
						ToastUtils.show(context, "应用暂不可用，请稍后再试");
					}
				});
	}
}
