package com.melvitix.sky.csiinfc.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;

public class NfcHelper {

    // 检查设备是否支持NFC
    public static boolean isNfcAvailable(Context context) {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    // 检查NFC是否启用
    public static boolean isNfcEnabled(final Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null || !adapter.isEnabled()) {//未开启NFC通信功能
            showNfcDialog(context);
            return false;
        }
        return true;
    }

    //设置弹窗
    private static void showNfcDialog(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示信息：")
                .setMessage(
                        "  您的设备当前没有开启NFC功能，\n"+
                                "点击确定将跳转到开启界面，\n"+
                                "点击取消返回之前界面。"
                )
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到NFC设置界面
                        context.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消，关闭当前Activity并返回原界面
                        ((Activity)context).finish();
                    }
                })
                .show();
    }
}
