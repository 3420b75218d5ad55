/*
 * Collects static helpers used across the app for query strings, assets, app and package state,
 * dialogs, input checks and logout. logout sends a transaction through
 * AppTransUtils.sendTransaction. Whether the reply succeeds or fails, it then clears
 * AppConfig.isLogin and sends a local logout broadcast. showErrorDialog is also the fallback
 * AppTransUtils uses when a failed reply has no failure handler. lastClickTime is the one piece of
 * shared state, read and written under the class lock by isFastClick.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvitix.iap.ui.LoginActivity;
import com.melvitix.iap.view.GifLoadingDialog;
import com.melvitix.iap.view.ToastUtils;
import com.flyco.dialog.d.b_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Appends key=value& for each entry and then drops the last character. For example, url "a?"
     * with {x: "1 2"} gives "a?x=1%202". A null or empty value is written back into the caller's
     * map as a single space, so it is sent as %20. With an empty map, the last character of url
     * itself is removed.
     */
    public static String buildQueryString(String url, Map<String, String> mParams) {
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if (isEmpty(param.getValue())) {
                param.setValue(" ");
            }
            url += param.getKey() + "=" + encodeValue(param.getValue()) + "&";
        }
        return url.substring(0, url.length() - 1);
    }

    private static String encodeValue(String value) {
        try {
            // URLEncoder encodes a space as +, which is turned into %20; a literal plus is already
            // %2B and stays that way.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value.replaceAll(" ", "%20");
        }
    }
    
    private static boolean isEmpty(String str) {
        if (str == null || str.length() == 0 || "".equals(str)) {
            return true;
        }
        return false;
    }
    
    /**
     * An instance method, unlike the rest. It reads the asset into a buffer sized by available()
     * and parses it as a JSON object, returning null when the file is missing or isn't valid JSON.
     */
    public JSONObject readAssetJson(Context context, String fileName) {
        AssetManager am = null;
        InputStream in = null;
        JSONObject json = null;
        try {
            am = context.getResources().getAssets();
            in = am.open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            String jsonString = new String(buffer, "UTF-8");
            in.close();
            json = new JSONObject(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * Returns null when the asset can't be opened, which is logged, or when BitmapFactory can't
     * decode it.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            AppLog.logDebugTag("Util", "assets文件缺失，fileName:" + fileName);
        }
        return bitmap;
    }
    
    /**
     * Returns an empty string when the asset can't be read; the failure is silent.
     */
    public static String readAssetText(Context context, String fileName) {
        AssetManager am = null;
        InputStream in = null;
        String textString = "";
        try {
            am = context.getResources().getAssets();
            in = am.open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            textString = new String(buffer, "UTF-8");
            in.close();
        } catch (IOException e) {

        }
        return textString;
    }
    
    /**
     * Returns null when the asset is missing; otherwise the caller owns the stream and must close
     * it.
     */
    public static InputStream openAsset(Context context, String fileName) {
        AssetManager am = context.getAssets();
        InputStream in = null;
        try {
            in = am.open(fileName);
        } catch (IOException e) {
            
        }
        return in;
    }
    
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
        // plus 0.5 gives 17.
        return (int) (dp * scale + 0.5f);
    }
    
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly as the package counts, so processes named with a
            // :suffix never match.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reads Mobile from the data preferences, or an empty string if it isn't stored. Both handlers
     * run classRecycling, so the local logout happens whatever the server answers; a network error
     * goes to AppTransUtils' error dialog instead and skips it.
     */
    public static void logout(final Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("TransCode", "1022");
        params.put("Mobile", context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("Mobile", ""));
        GifLoadingDialog registerDialog = GifLoadingDialog.newInstance(context, 60000L, null);
        registerDialog.show();
        AppTransUtils.sendTransaction(context, 0, params, new JsonHandler() {
            @Override
            public void execute(JSONObject json) throws Exception {
                classRecycling(context);
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject json) throws Exception {
                classRecycling(context);
            }
        }, registerDialog);
    }

    private static void classRecycling(Context context) {
        AppConfig.isLogin = false;
        // The action is prefixed with the package name, and LocalBroadcastManager delivers it only
        // to receivers in this process registered for that exact action.
        Intent i = new Intent(context.getPackageName() + ":android.intent.action.logout");
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
    
    /**
     * 检查返回报文
     */

    public static boolean checkResponse(Context context, JSONObject json) throws JSONException {
        // Success means RespCode is exactly 000000. Any other value toasts RespMsg, which is empty
        // if absent, and returns false. A null json returns false without a message.
        if (json != null) {
            if ("000000".equals(json.optString("RespCode"))) {
                return true;
            } else {
                ToastUtils.show(context, json.optString("RespMsg"));
                AppLog.logDebug(context, "报文解析失败，报文格式不正确！");
                return false;
            }
        } else {
            return false;
        }
    }

    /**-------------点击事件方法------------**/
    private static long lastClickTime;

    /**
     * A one-second debounce shared by all callers. It returns true when under 1000 ms have passed
     * since the last accepted click, and leaves the time unchanged, so a burst is measured from
     * its first click. With clicks at 0, 600 and 1200 ms, the click at 600 is rejected and the one
     * at 1200 is accepted. Equal or backward timestamps count as accepted.
     */
    public synchronized static boolean isFastClick() {
        long time = Calendar.getInstance().getTimeInMillis();
        if (time - lastClickTime > 0 && time - lastClickTime < 1000L) {
            com.orhanobut.logger.Logger.d("点击事件小于设定默认事件1000毫秒", new Object[0]);
            return true;
        } else {
            lastClickTime = time;
        }
        return false;
    }

    /**
     * Deletes children depth-first before the directory itself, since File.delete fails on a
     * non-empty directory; each delete result is ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        //如果子文件是一个目录
        if (fileOrDirectory.isDirectory()) {
            //创建一个字符串类型的数组，将这个问价夹下面的所有文件存放到子文件中
            String[] children = fileOrDirectory.list();

            //遍历文件夹中的所有文件
            for (int i = 0; i < children.length; i++) {

                //这里是一个递归的遍历
                deleteRecursive(new File(fileOrDirectory, children[i]));
            }
        }
        //最后删除文件或目录本身
        fileOrDirectory.delete();
    }
    /**
     * 通用提示报错框
     */
    public static void showErrorDialog(final Context context, JSONObject json, com.flyco.dialog.b.a_2 listener) {
        try {
            final String RespCode = json.optString("RespCode");
            // getString throws when RespMsg is missing, and the catch below then returns without
            // showing anything.
            final b_2 dialog = DialogUtils.createTitledDialog(context, json.getString("RespMsg"));
            ((b_2) dialog.g(1)).a(new String[]{"确定"});
            if (listener != null) {
                dialog.a(new com.flyco.dialog.b.a_2[]{listener});
            } else {
                dialog.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {

                    @Override
                    public void onBtnClick() {
                        // Only for the default listener: code 000007 also clears isLogin, opens
                        // LoginActivity and finishes the current screen, which needs context to be
                        // an Activity. Any other code just closes the dialog.
                        if (RespCode.equals("000007")) {
                            AppConfig.isLogin = false;
                            ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, LoginActivity.class));
                            ActivityStackManager.finishActivityWithAnim((Activity) context);
                        }
                        dialog.cancel();
                    }
                }});
            }
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    public static void showMessage(Context context, String message) {
        // Unlike showMessageWithAction, no button listener is attached here.
        b_2 dialog = DialogUtils.createTitledDialog(context, message);
        ((b_2) dialog.g(1)).a(new String[]{"确定"});
        dialog.show();
    }
    
    public static void showMessageWithAction(Context context, String message, com.flyco.dialog.b.a_2 listener) {
        b_2 dialog = DialogUtils.createTitledDialog(context, message);
        ((b_2) dialog.g(1)).a(new String[]{"确定"});
        dialog.a(new com.flyco.dialog.b.a_2[]{listener});
        dialog.show();
    }
    
    /**
     * Accepts any text Double.parseDouble accepts whose value is at least 0.01. For example,
     * "0.01" and "1e2" pass, while "0.009" and "abc" show a message and fail.
     */
    public static boolean validateAmount(Context context, String amount) {
        Double dAmount;
        try {
            dAmount = Double.valueOf(Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            showMessage(context, "请输入正确的金额");
            return false;
        }
        if (dAmount < 0.01) {
            showMessage(context, "金额不能小于0.01元");
            return false;
        }
        return true;
    }
    
    public static String removeNewlinesAndBackslashes(String text) {
        // First removes the two-character sequence backslash-n, which is not a real newline, and
        // then every remaining backslash. For example, a\nb\"c becomes ab"c.
        return text.replaceAll("\\\\n", "").replaceAll("\\\\", "");
    }
    
    public static String removeBackslashes(String text) {
        // java正则中的"\"的匹配，需要用"\\"
        return text.replaceAll("\\\\", "");
    }

    public static String maskMiddle(String s) {
        // 居中，且*长度为s.length()-10
        int star = s.length() - 10;
        // Keeps 10 characters visible and centres the stars. For 18 characters, star is 8 and
        // startIndex is 9 - 4 = 5, so positions 5 to 12 become * with 5 characters left on each
        // side. For 10 or fewer characters, star is 0 or less and every character is kept.
        int startIndex = s.length() / 2 - star / 2;
        StringBuilder maskStr = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (i < startIndex || i >= startIndex + star) {
                maskStr.append(c);
            } else {
                maskStr.append("*");
            }
        }
        return maskStr.toString();
    }
    
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();// 获得PackageManager对象
        PackageInfo packInfo = null;
        // The fallback is returned only when the package lookup throws NameNotFoundException.
        String versionName = "v1.0.1";
        try {
            packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();// 获得PackageManager对象
        PackageInfo packInfo = null;
        // The fallback of 1 is returned only when the package lookup fails.
        int versionCode = 1;
        try {
            packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
