/*
 * Checks the device's NFC adapter. isNfcAvailable only tests that an adapter exists.
 * ensureNfcEnabled also requires the adapter to be switched on, and otherwise shows a dialog that
 * offers the NFC settings screen or closes the current activity.
 */
package com.melvitix.sky.csiinfc.nfc2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;

/**
 * 检查设备的NFC状态
 */
public class NfcHelper {

	/**
	 * 判断设备是否支持NFC功能
	 */
	public static boolean isNfcAvailable(Context context) {
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		return nfcAdapter != null;
	}

	/**
	 * 判断设备是否开启NFC功能,已开启返回true, 未开启弹出提示框
	 */
	public static boolean ensureNfcEnabled(Context context) {
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		// A missing adapter takes the else branch too, so the dialog also appears on devices
		// without NFC.
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			return true;
		} else {
			showEnableNfcDialog(context);
			return false;
		}
	}

	/**
	 * 弹出提示框，引导用户开启NFC
	 */
	private static void showEnableNfcDialog(final Context context) {

		new AlertDialog.Builder(context)
				.setTitle("提示信息：")
				.setMessage("  您的设备当前没有开启NFC功能，\n点击确定将跳转到开启界面，\n点击取消返回之前界面。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The user's choice is not reported back, so callers learn the new state
						// only by calling ensureNfcEnabled again.
						context.startActivity(new Intent("android.settings.NFC_SETTINGS"));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// The context passed to ensureNfcEnabled must be an Activity. Otherwise this
					// cast throws ClassCastException when the user cancels.
					@Override
					public void onClick(DialogInterface dialog, int which) {

						((Activity) context).finish();
					}
				}).show();
	}
}
