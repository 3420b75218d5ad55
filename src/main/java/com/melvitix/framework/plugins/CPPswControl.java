/*
 * Gets a password from the user for a web page in one of two ways. PswAlert shows a PasswordDialog
 * whose input is encrypted with a server timestamp fetched through AppTransUtils. GetTrsPsw opens
 * TransPassActivity and returns the map it sends back as JSON. Both answer only through the entity
 * callback. The dialog title and prompt are instance fields that switch to bank-card wording when
 * PassKeyboardType is "CardPin" and are never switched back.
 */
package com.melvitix.framework.plugins;

import android.app.Activity;
import android.content.Intent;

import com.melvitix.framework.callback.CallBackIntent;
import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.framework.plugin.PluginValidator;
import com.melvitix.iap.ui.TransPassActivity;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.PasswordDialog;
import com.melvitix.iap.utils.SettingListener;
import com.melvitix.powerenter.PEEditText;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义密码输入
 */
public class CPPswControl extends CSIIPlugin{

	private static final String TAG = "CPPswControl";
	private Activity activity;
	private String title = "交易密码";//弹出框的标题
	private String context = "请输入交易密码";//弹出框的底部输入框内容
	private String passKeyboardType;
	public void PswAlert(PluginEntity entity) {
		if(!(entity.getParams().toString() == null)&&!(entity.getParams().toString().equals(""))){
			try {
				JSONObject json = null;
				json = new JSONObject(entity.getParams().toString());
				passKeyboardType = json.optString("PassKeyboardType");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(passKeyboardType.equals("CardPin")){	//CardPin表示银行卡密码
				title = "银行卡密码";
				context = "请输入银行卡密码";
			}
		}
		PasswordDialog pddo = new PasswordDialog(entity.getActivity(), null, title, context);
		
		pddo.setPasswordListener(new SettingListener() {
			@Override
			public void onSetting(final PEEditText pwd) {
				// Encryption waits for requestTransCode. Only after the server timestamp arrives
				// is the PEEditText content encrypted against it and the result passed to the
				// callback.
				AppTransUtils.requestTransCode(entity.getActivity(), new AppTransUtils.TransCodeCallback() {

					@Override
					public void genStimeStamp(String serverStamp) {
						String password = pwd.encryptText(serverStamp);
						entity.getCallback().callback(password);
					}
				});
				
				
			}
		});
		pddo.show();
	}
	

	public void GetTrsPsw(final PluginEntity entity) {
		activity = entity.getActivity();
		Logger.d("=====activity====" + activity, new Object[0]);
		if (PluginValidator.checkActivity(TAG, activity)) {
			ActivityInterface ai = (ActivityInterface) activity;
			Intent intent = new Intent();
			intent.setClass(activity, TransPassActivity.class);
			
			if (entity.getCallback() != null) {
				// The result arrives through the activity's CallBackIntent. A missing intent or a
				// missing "result" extra leaves result empty, and then the page gets no reply.
				ai.startActivityForResult(intent, new CallBackIntent() {
					
					@Override
					public void onResult(Intent intent) {
						String result = "";
						if (intent != null) {
							if (intent.getSerializableExtra("result") != null) {
								HashMap<String, String> resultSerializableExtra = (HashMap<String, String>) intent
										.getSerializableExtra("result");
								// The extra is cast to HashMap<String,String>; for example {k=v}
								// becomes the JSON text {"k":"v"}.
								result = new JSONObject(resultSerializableExtra).toString();
								Logger.d("result================" + result, new Object[0]);
							}
						}
						if (result != null && !"".equals(result)) {
							entity.getCallback().callback(result);
						}
					}
				});
			    // Zero animation ids make the password screen appear without a transition.
			    activity.overridePendingTransition(0, 0);
			}
		}
		
		
	}
	
}
