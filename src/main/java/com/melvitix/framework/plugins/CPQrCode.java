/*
 * Provides two web actions for ticket codes. GenerateQrCode passes the raw params text to
 * CouponCodeActivity. GetScanInfo collects five saved scan values from PrefsUtils into a JSON
 * object for the callback.
 */
package com.melvitix.framework.plugins;

import android.content.Intent;

import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.iap.ui.NetworkPicture.CouponCodeActivity;
import com.melvitix.iap.utils.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成二维码
 */
public class CPQrCode extends CSIIPlugin {
	
	/**
	 * 生成二维码方法
	 */
	void GenerateQrCode(PluginEntity entity) {
		if (entity == null || entity.getActivity() == null) {
			return;
		}
		Intent intent = new Intent(entity.getActivity(),CouponCodeActivity.class);
		intent.putExtra("params", entity.getParams().toString());
		entity.getActivity().startActivity(intent);
	}
	
    /**
     * 获取扫码信息的插件
     */
	void GetScanInfo(PluginEntity entity){
		JSONObject json = new JSONObject();
		try
		{
			json.put("Amountmoney", PrefsUtils.getString2(entity.getActivity(), "Amountmoney"));
			json.put("Tickettype",PrefsUtils.getString2(entity.getActivity(), "Tickettype"));
			json.put("Describe", PrefsUtils.getString2(entity.getActivity(), "Describe"));
			json.put("Mername", PrefsUtils.getString2(entity.getActivity(), "Mername"));
			// The preference key is "ticketID" but the returned field is "TicketId".
			json.put("TicketId", PrefsUtils.getString2(entity.getActivity(), "ticketID"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The JSONObject itself is passed, not its string. If a put fails, the error is only
		// logged and the fields added so far are still returned.
		entity.getCallback().callback(json);
	}
	
}
