/*
 * Shows server error responses in a dialog and handles an expired session. handleResponse picks
 * the message out of the JSON response and sets the static sessionExpired flag when _RejCode is
 * 999999. When the dialog is confirmed, showErrorDialog runs the confirm listener. While the flag
 * is set, it also clears the login fields in AppConfig and starts LoginActivity.
 */
package com.melvitix.iap.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.melvitix.iap.ui.LoginActivity;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseErrorHandler {
	private static SharedPreferences preferences;

	public static boolean sessionExpired = false;

	public static void handleResponse(Context context, final JSONObject jtb_response, View.OnClickListener confirmListener) {
		StringBuffer sb_errmsg = new StringBuffer();
		String errMsg = "";
		String rejCode = "";
		String respMsg = "";
		if (jtb_response != null) {
			try {
				// If the exceptionKey entry is missing, getString throws before _RejCode is read,
				// so both values stay empty.
				errMsg = jtb_response.getString(AppConfig.exceptionKey);
				rejCode = jtb_response.optString("_RejCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (rejCode.equals("")) {
				// Without a reject code, the message comes from _exceptionMessage of the first
				// element of the array under exceptionKey.
				respMsg = JsonHelper.getArrayString(JsonHelper.getJsonArray(jtb_response, AppConfig.exceptionKey), 0, "_exceptionMessage");
			}

			if (!rejCode.equals("")) {
				if (rejCode.equals("999999")) {
					// The flag stays true once set here. The caller's listener is replaced with
					// one that does nothing, so only the dialog's own session-clearing step acts.
					sessionExpired = true;
					confirmListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					};
				}
			}
			showErrorDialog(context, respMsg != "" ? respMsg : errMsg, confirmListener);
		}
	}

	public static void showErrorDialog(Context context, String msg, final View.OnClickListener confirmListener) {
		final b_2 dialog = new b_2(context);
		dialog.a("提示信息");
		dialog.b(msg);
		dialog.b(18.0F);
		((b_2) dialog.g(1)).a(new String[] { "确定" });

		// context is not final, so the anonymous callback needs this final copy.
		final Context finalContext = context;
		dialog.a(new a_2[] { new a_2() {
			@Override
			public void onBtnClick() {
				dialog.cancel();
				if (confirmListener != null) {
					// The listener receives a null View.
					confirmListener.onClick(null);
				}
				if (sessionExpired) {
					// 会话过期：清除登录状态后回到登录页
					AppConfig.isLogin = false;
					AppConfig.sessionKey = null;
					AppConfig.sessionToken = null;
					AppConfig.sessionInfo = null;
					Intent intent = new Intent(finalContext, LoginActivity.class);
					finalContext.startActivity(intent);
				}
			}
		} });

		dialog.show();
	}
}
