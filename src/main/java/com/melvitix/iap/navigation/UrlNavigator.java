/*
 * Turns a JSON action's Url field into navigation: opening a web or PDF route, starting a native
 * screen, or showing a confirmation dialog. execute2 first applies optional gating to URLs tagged
 * #allauth and strips the tag. It then dispatches by keyword, mostly to small private open*
 * helpers that start an Activity with animation. The Scanner keyword asks for camera permission
 * through Dexter, and once it is granted startQrScan sorts the scanned text into ticket, browser,
 * payment, server-switch or merchant-code flows, several of which send a transaction and continue
 * in its success callback. State is shared through static AppConfig fields and SharedPreferences,
 * which the logout and server-switch paths reset, and most paths cast the given Context to
 * Activity.
 */
package com.melvitix.iap.navigation;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import cn.com.csii.mobile.zxing.QrCodeScanner;
import cn.com.csii.mobile.zxing.callback.ScanResultCallback;

import com.melvitix.framework.plugins.CPJump;
import com.melvitix.iap.core.JsActionHandler;
import com.melvitix.iap.core.Router2;
import com.melvitix.iap.ui.AuthenticActivity;
import com.melvitix.iap.ui.Bicycle.BranchBicycle;
import com.melvitix.iap.ui.BusCodeActivity;
import com.melvitix.iap.ui.CardlossReportActivity;
import com.melvitix.iap.ui.ConsumeCodeActivity;
import com.melvitix.iap.ui.ForgetTransPinActivity;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.ui.IAPRootActivity;
import com.melvitix.iap.ui.InviteActivity;
import com.melvitix.iap.ui.LoginActivity;
import com.melvitix.iap.ui.ModifyLoginPsdActivity;
import com.melvitix.iap.ui.ModifyTransPsdActivity;
import com.melvitix.iap.ui.MyWalletActivity;
import com.melvitix.iap.ui.NFCActivity;
import com.melvitix.iap.ui.PaymentActivity;
import com.melvitix.iap.ui.RemoveLossActivity;
import com.melvitix.iap.ui.ScanPayActivity;
import com.melvitix.iap.ui.ServiceStationActivity;
import com.melvitix.iap.ui.SetPinActivity;
import com.melvitix.iap.ui.SetTransPinActivity;
import com.melvitix.iap.ui.SmallFreePayActivity;
import com.melvitix.iap.ui.UnderdevelopmentActivity;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.PrefsUtils;
import com.melvitix.iap.view.ToastUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; everything it reads or changes lives in AppConfig, SharedPreferences
 * or the passed options Bundle, so one instance can serve any number of actions.
 */
public class UrlNavigator implements JsActionHandler {
    @Override
    public boolean canHandle(JSONObject action) {
        // Claims only actions with a Url and no AppUrl, so {"Url":"MyWallet"} gives true, while
        // {"Url":"x","AppUrl":"y"} and {} both give false.
        return !action.has("AppUrl") && action.has("Url");
    }

    @Override
    public void execute2(final Context context, JSONObject action, Bundle options) {
        SharedPreferences data = context
                .getSharedPreferences("data", Context.MODE_PRIVATE);
        String PayPinFlag = data.getString("PayPinFlag", "");
        String UserStatus = data.getString("UserStatus", "");
        String RealLevel = data.getString("RealLevel", "");
        // optString returns "" for a missing key, so a missing Url and an empty Url both only log
        // here and nothing opens.
        if (TextUtils.isEmpty(action.optString("Url"))) {
            com.orhanobut.logger.Logger.d("错误，Url字段为空或者值为空");
        } else {
            // The gate checks its conditions in a fixed order and returns on the first failure, so
            // the user sees one prompt per tap; e.g. a logged-in user with realLevel "0" and
            // payPinFlag "0" gets only the real-name dialog.
            if (action.optString("Url").contains("#" + "allauth")) {//带有 allauth 的按钮依次检查：1、未登录；2、未实名；3、未设置交易密码；4、已挂失；
             /*是否登录*/
                if (!AppConfig.isLogin) {
                    // The action itself goes no further here; it is not resumed by this code once
                    // login finishes.
                    Intent startAcy = new Intent(context, LoginActivity.class);
                    ActivityStackManager.startActivityWithAnim((Activity) context, startAcy);
                    return;
                }
                else if (true) {
                    /*检测实名状态*/
                    if (AppConfig.realLevel.equals("0")) {
                        showRealNameDialog(context);
                        return;
                    }
                    /*检测交易密码*/
                    if (AppConfig.payPinFlag.equals("0")) {
                        showSetPinDialog(context);
                        return;
                    }
                    /*检测账户 是否为挂失*/
                    if (AppConfig.userStatus.equals("1")) {
                        showRemoveLossDialog(context);
                        return;
                    }
                }
            }
            //完成检测后，去掉 #allauth 防止url错误

            if (action.optString("Url").contains("#" + "allauth")) {
                try {
                    action.put("Url", action.optString("Url").replace("#" + "allauth", ""));
                    options.putString("RouterData", action.toString());
                } catch (Exception e) {
                    com.orhanobut.logger.Logger.d("错误，Url字段处理#allauth异常");
                }
            }

            // The presence of "://" decides between web routing and the native keyword chain, and
            // "Logout" is caught by this first test before that chain is reached.
            if (!action.optString("Url").contains("://") && "Logout".equals(action.optString("Url"))) {
                confirmLogout(context);
            } else if (action.optString("Url").contains("://")) {
                if (action.optString("Url").lastIndexOf(".pdf") != -1) {
                    Router2.sharedRouter().open("pdf", options);
                } else {
                    Router2.sharedRouter().open("Url", options);
                }
            } else if (!action.optString("Url").contains("://")) {
                // Keywords are compared exactly and case-sensitively, and the first matching
                // branch wins.
                if ("Scanner".equals(action.optString("Url"))) {
                    requestCameraAndScan(context);
                } else if ("public/search".equals(action.optString("Url"))) {
                    Router2.sharedRouter().open(action.optString("Url"), options);
                } else if ("flash".equals(action.optString("Url"))) {
                    Router2.sharedRouter().open("flash", options);
                    ((Activity) context).finish();
                } else if ("login".equals(action.optString("Url"))) {
                    confirmLogout(context);
                } else if ("loginPWUp".equals(action.optString("Url")) || "gesturePW".equals(action.optString("Url"))) {
                    // 登录密码修改与手势密码不做处理
                } else if ("pinPW".equals(action.optString("Url"))) {
                    openPinPage(context);
                } else if ("SmallFreePay".equals(action.optString("Url"))) {
                    openSmallFreePay(context);
                } else if ("SetTransPass".equals(action.optString("Url"))) {
                    openSetTransPin(context);
                } else if ("ResetTransPass".equals(action.optString("Url"))) {
                    openForgetTransPin(context);
                } else if ("ModifyLoginPass".equals(action.optString("Url"))) {
                    openModifyLoginPsd(context);
                } else if ("ModifyTransPass".equals(action.optString("Url"))) {
                    openModifyTransPsd(context);
                } else if ("CardReportLoss".equals(action.optString("Url"))) {
                    openCardLossReport(context);
                } else if ("PushSet".equals(action.optString("Url"))) {
                    openAppSettings(context);
                } else if ("Logout".equals(action.optString("Url"))) {
                    confirmLogout(context);
                } else if ("MyWallet".equals(action.optString("Url"))) {
                    openMyWallet(context);
                } else if ("RidingCode".equals(action.optString("Url"))) {
                    openBusCode(context);
                } else if ("PayCode".equals(action.optString("Url"))) {
                    openPayCode(context);
                } else if ("InvestFriends".equals(action.optString("Url"))) {
                    openInvite(context);
                } else if ("RidingCode".equals(action.optString("Url"))) {
                    if (!CommonUtils.isFastClick())
                        openBusCode(context);
                } else if ("PayCode".equals(action.optString("Url"))) {
                    if (!CommonUtils.isFastClick())
                        openPayCode(context);
                } else if ("ServiceOutlets".equals(action.optString("Url"))) {
                    ActivityStackManager.startActivityWithAnim((Activity) context, new Intent((Activity) context, ServiceStationActivity.class));
                } else if ("PublicBike".equals(action.optString("Url"))) {
                    ActivityStackManager.startActivityWithAnim((Activity) context, new Intent((Activity) context, BranchBicycle.class));
                } else if ("UnionPay".equals(action.optString("Url"))) {
                    ActivityStackManager.startActivityWithAnim((Activity) context, new Intent((Activity) context, UnderdevelopmentActivity.class));
                } else if ("SelfRecharge".equals(action.optString("Url"))) {
                    ActivityStackManager.startActivityWithAnim((Activity) context, new Intent((Activity) context, UnderdevelopmentActivity.class));
                } else if ("Nfc".equals(action.optString("Url"))) {
                    ActivityStackManager.startActivityWithAnim((Activity) context, new Intent((Activity) context, UnderdevelopmentActivity.class));
                } else {
                    // An unknown keyword both logs and shows a toast, and no screen is opened.
                    com.orhanobut.logger.Logger.d("不识别的URL配置,不打开未知原生视图");
                    ToastUtils.show(context, "不识别的URL配置,不打开未知原生视图");

                }
            }
        }
    }

    /**
     * Static, so it can be called without an instance; Dexter is bound to the given Context cast
     * to Activity, so callers must pass an Activity.
     */
    public static void requestCameraAndScan(final Context context) {
        Dexter.withActivity((Activity) context)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Scanning starts only from this grant callback, so a denied permission
                        // never reaches the camera.
                        startQrScan(context);
                    }

                    @Override
                    public void onPermissionDenied(final PermissionDeniedResponse response) {
                        // On denial a single-button dialog sends the user to permission settings;
                        // its button only closes the dialog and no scan starts.
                        final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(context, "该功能需要相机权限，请前往权限管理设置授权。");
                        dialog.g(1).a(new String[]{"确定"}).c(14);

                        dialog.a(new com.flyco.dialog.b.a_2[]{
                                new com.flyco.dialog.b.a_2() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.cancel();
                                    }
                                }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                   PermissionToken token) {
                        // Continues the request at once without showing any rationale UI first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * When small free payment is off (freePayFlag set but not "1") and the reminder was never
     * shown, the reminder appears instead of the code page and is marked shown. E.g. flag "0" with
     * no stored mark gives the dialog, and the next tap opens ConsumeCodeActivity. A null flag
     * always opens the page.
     */
    private void openPayCode(Context context) {
        String  payCodeDialog = PrefsUtils.getStringOrDefault(context, "is_show_without_code_windows", "");//检查是否已经弹出
        if (AppConfig.freePayFlag != null && !AppConfig.freePayFlag.equals("1") && !payCodeDialog.equals("1")) {
            showSmallPayDialog(context);
            //已经弹出
            PrefsUtils.putString(context, "is_show_without_code_windows", "1");
        } else {

            ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, ConsumeCodeActivity.class));
        }
    }

    /**
     * Same logic as openPayCode under the same preference key, so whichever code page is tapped
     * first uses up the one-time reminder for both.
     */
    private void openBusCode(Context context) {
        String busCodeDialog = PrefsUtils.getStringOrDefault(context, "is_show_without_code_windows", "");//检查是否已经弹出
        if (AppConfig.freePayFlag != null && !AppConfig.freePayFlag.equals("1") && !busCodeDialog.equals("1")) {
            showSmallPayDialog(context);
            //已经弹出
            PrefsUtils.putString(context, "is_show_without_code_windows", "1");
        } else {
            ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, BusCodeActivity.class));
        }
    }

    private void openMyWallet(Context context) {
        Intent i = new Intent(context, MyWalletActivity.class);
        ActivityStackManager.startActivityWithAnim((Activity) context, i);
    }

    private void openInvite(Context context) {
        Intent i = new Intent(context, InviteActivity.class);
        ActivityStackManager.startActivityWithAnim((Activity) context, i);
    }

    //退出登录
    private void logout(final Context context) {
        // User info is dropped at once, before the server replies, so it stays null even if the
        // logout request fails.
        AppConfig.userInfo = null;

        SharedPreferences data = context
                .getSharedPreferences("data", Context.MODE_PRIVATE);
        // Mobile is read now because the success callback wipes the whole "data" file.
        String mobile = data.getString("Mobile", "");
        // The action name is prefixed with the package name, so the broadcast is specific to this
        // app; it is sent only from the success callback.
        Intent intent = new Intent(context.getPackageName() + ":android.intent.action.logout");
        Map<String, String> data4 = new HashMap<String, String>();
        data4.put("TransCode", "1022");
        data4.put("Mobile", mobile);
        // On success the entire "data" preference file is cleared with a synchronous commit, the
        // login flag is reset, listeners are notified, and the home tabs are refreshed through the
        // static HomeActivity.instance, which must be set at that point. On failure an error
        // dialog is shown and the other local state stays as it was.
        AppTransUtils.sendTransaction(context, 0, data4, new JsonHandler() {
            @Override
            public void execute(JSONObject action) throws Exception {
                SharedPreferences data = context.getSharedPreferences("data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = data.edit();
                editor.clear();
                editor.commit();
                AppConfig.isLogin = false;
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                HomeActivity.instance.refreshTabs();
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject action) throws Exception {
                CommonUtils.showErrorDialog(context, action, null);
            }
        }, null);
    }

    private void openAppSettings(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(268435456);

        // The two version tests together cover every SDK level: newer releases open the
        // app-details settings page for this package URI, and older ones start the legacy settings
        // component with the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction("android.intent.action.VIEW");
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    private static void openCardLossReport(Context context) {
        Intent intent = new Intent(context,
                CardlossReportActivity.class);
        ActivityStackManager.startActivityWithAnim((Activity) context, intent);
    }

    private void openModifyTransPsd(Context context) {
        ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, ModifyTransPsdActivity.class));
    }

    private void openModifyLoginPsd(Context context) {
        ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, ModifyLoginPsdActivity.class));
    }

    private void openNfc(Context context) {
        Intent intent = new Intent(context, NFCActivity.class);
        ActivityStackManager.startActivityWithAnim((Activity) context, intent);
    }


    private void openForgetTransPin(Context context) {
        ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, ForgetTransPinActivity.class));
    }

    private void openSmallFreePay(Context context) {
        ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, SmallFreePayActivity.class));
    }

    private void openSetTransPin(Context context) {
        ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, SetTransPinActivity.class));
    }

    /**
     * Not logged in leads to the login screen; otherwise only a message dialog is shown.
     */
    private void openPinPage(Context context) {
        if (!AppConfig.isLogin) {

            Intent startAcy = new Intent(context, LoginActivity.class);
            ActivityStackManager.startActivityWithAnim((Activity) context, startAcy);

        } else {
            DialogUtils.showSimpleConfirm(context, "功能暂未开发");
        }
    }

    private void openGesturePage(Context context) {
        if (!AppConfig.isLogin) {
            Intent startAcy = new Intent(context, LoginActivity.class);
            ActivityStackManager.startActivityWithAnim((Activity) context, startAcy);

        } else {
            DialogUtils.showSimpleConfirm(context, "功能暂未开发");
        }
    }

    private void openLoginPromptPage(Context context) {
        if (!AppConfig.isLogin) {
            Intent startAcy = new Intent(context, LoginActivity.class);
            ActivityStackManager.startActivityWithAnim((Activity) context, startAcy);
        } else {
            DialogUtils.showSimpleConfirm(context, "功能暂未开发");
        }
    }

    private void confirmLogout(final Context context) {
        // Only the second handler logs out, and it closes the dialog first; the first handler just
        // closes it.
        final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(context, "您确定要退出登录吗");
        dialog.g(2).a(new String[]{"取消", "确定"});
        dialog.a(new com.flyco.dialog.b.a_2[]{
                new com.flyco.dialog.b.a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                    }
                },
                new com.flyco.dialog.b.a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        logout(context);
                    }
                }
        });
        dialog.show();
    }

    private static void showMessageDialog(String message, final Context context) {
        final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(context, message);
        dialog.g(1).a(new String[]{"确定"});
        dialog.a(new com.flyco.dialog.b.a_2[]{
                new com.flyco.dialog.b.a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                    }
                }
        });
        dialog.show();
    }

    //提示进行实名认证
    private void showRealNameDialog(final Context context) {
        // Offers to postpone or to verify. Only the second handler opens AuthenticActivity, using
        // plain startActivity rather than the animated helper.
        final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(context, "为您更好的体验到示例钱包相关服务，需要您进行实名认证");
        dialog.g(2).a(new String[]{"以后再说", "去认证"});
        dialog.a(new com.flyco.dialog.b.a_2[]{
                new com.flyco.dialog.b.a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                    }
                },
                new com.flyco.dialog.b.a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        Intent intent = new Intent(context, AuthenticActivity.class);
                        context.startActivity(intent);
                    }
                }
        });
        dialog.show();
    }


    //提示开启小额免密
    private void showSmallPayDialog(final Context context) {
        // Shown at most once through the one-time reminder mark set by openPayCode and
        // openBusCode; its second handler opens SmallFreePayActivity.
        final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(context, "您还没有开启小额免密，是否开启小额免密设置，设置开关在我的—安全中心里边设置。");
        dialog.g(2).a(new String[]{"取消", "开启"});
        dialog.a(new com.flyco.dialog.b.a_2[]{
                new com.flyco.dialog.b.a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                    }
                },
                new com.flyco.dialog.b.a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, SmallFreePayActivity.class));
                    }
                }
        });
        dialog.show();
    }

    //提示设置交易密码
    private void showSetPinDialog(final Context context) {
        final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(context, "为您更好的体验到示例钱包相关服务，需要您进行设置交易密码");
        // The dialog's single button both closes it and opens SetPinActivity, so it offers no way
        // to cancel.
        dialog.g(1).a(new String[]{"去设置"});
        dialog.a(new com.flyco.dialog.b.a_2[]{
                new com.flyco.dialog.b.a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        Intent intent = new Intent(context, SetPinActivity.class);
                        context.startActivity(intent);
                    }
                }
        });
        dialog.show();
    }

    //提示解除挂失
    private void showRemoveLossDialog(final Context context) {
        final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(context, "您的账户目前是挂失状态，需要您解除挂失");
        // Like the PIN prompt, its single button closes the dialog and opens RemoveLossActivity.
        dialog.g(1).a(new String[]{"去解除挂失"});
        dialog.a(new com.flyco.dialog.b.a_2[]{
                new com.flyco.dialog.b.a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        Intent intent = new Intent(context, RemoveLossActivity.class);
                        context.startActivity(intent);
                    }
                }
        });
        dialog.show();
    }

    /**
     * Branch order matters, because the tests overlap. The ticket marker is checked first, then
     * ordinary web URLs outside the qr.95516 host, then that host's https codes, then tagged or
     * scheme-less text, and anything left over is rejected as an invalid code.
     */
    public static void startQrScan(final Context context) {

        new QrCodeScanner((Activity) context).startScan(new ScanResultCallback() {
            @Override
            public void onScanResult(final String result) {
                System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq   " + result);
                // Matches the marker anywhere in the text but always drops the first five
                // characters, so "T1047ABC" sends the ticket id "ABC".
                if(result.contains("T1047")){
                    handleTicketCode(context,result.substring(5));
                }else  if ((Patterns.WEB_URL.matcher(result).matches() || URLUtil.isValidUrl(result)) && !result.contains("qr.95516")) {
                      /*跳转浏览器*/
                    Intent intent = new Intent();
                    // The qr.95516 exclusion above keeps those codes out of the browser so the
                    // next branch can handle them.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(result);
                    intent.setData(content_url);
                    context.startActivity(intent);

                } else if (result.startsWith("https://qr.95516.com")) {
                    // This branch needs the context to be an IAPRootActivity; its mask dialog is
                    // shown before the request and is handed to sendTransaction.
                    IAPRootActivity activity = (IAPRootActivity) context;
                    activity.showMaskDialog();

                    Map<String, String> data = new HashMap<String, String>();
                    data.put("TransCode", "QR1001");
                    data.put("QrCode", result);
                    data.put("DeviceType", "1");
                    AppTransUtils.sendTransaction(context, 0, data, new JsonHandler() {
                                @Override
                                public void execute(JSONObject action) throws Exception {
                                    String TxnNo = action.optString("TxnNo");
                                    String MerName = action.optString("MerName");
                                    JSONArray userCardList = action.optJSONArray("AppUserCardList");
                                    String TxnAmt = action.optString("TxnAmt");
                                    String PayeeComments = action.optString("PayeeComments");
                                    String RespMsg = action.optString("RespMsg");
                                    // On RespCode "000000" the whole response is kept in qrPayInfo
                                    // and the amount in qrFixedAmount, and the raw scanned code
                                    // goes to PaymentActivity as the "code" extra. Any other code
                                    // shows the error dialog.
                                    if (action.optString("RespCode").equals("000000")) {
                                        if (action != null) {
                                            AppConfig.qrPayInfo = action.toString();
                                        }
                                        AppConfig.qrFixedAmount = TxnAmt;
                                        Intent intent = new Intent((Activity) context, PaymentActivity.class);
                                        intent.putExtra("code", result);
                                        ActivityStackManager.startActivityWithAnim((Activity) context, intent);
                                    } else {
                                        CommonUtils.showErrorDialog(context, action, null);
                                    }
                                }
                            }, new JsonHandler() {
                                @Override
                                public void execute(JSONObject action) throws Exception {
                                    CommonUtils.showErrorDialog(context, action, null);
                                }
                            }
                            , activity.getMaskDialog());
                } else if (result.contains("#csiiiap#") || !result.contains("://")) {
                    // An empty scan reaches this branch because "" contains no "://", and it ends
                    // in the toast below.
                    if(!TextUtils.isEmpty(result)){//扫描成功的扫描码信息
                        if (result.contains("#csiiiap#")){
                            // Tagged text without the switch keyword falls through and does
                            // nothing.
                            if (result.contains("switchseverurl")) {
                                String switchseverurl = "switchseverurl";
                                String encodedUrl = result
                                        .substring(result.indexOf(switchseverurl)
                                                + switchseverurl.length() + 1);
                                try {
                                    final String urls = URLDecoder.decode(encodedUrl, "utf-8");
                                    com.orhanobut.logger.Logger.d("切换服务器URL:" + urls);
                                    String savedUrl = PrefsUtils.getStringOrDefault(context, "IAPUrl", "");

                                    // Prompts only when the scanned address differs from the
                                    // stored IAPUrl. With nothing stored, it prompts only when the
                                    // address differs from the built-in default. Any other case
                                    // falls to the "already on this server" dialog.
                                    if ((!TextUtils.isEmpty(savedUrl) && !savedUrl.equals(urls))
                                            || (TextUtils.isEmpty(savedUrl) && !"http://nav.server.example:10004/clients/nav".equals(urls))) {
                                        // 切换前须经用户确认, 地址显示在对话框中
                                        final com.flyco.dialog.d.b_2 confirm = DialogUtils.createTitledDialog(context, "确定将服务器切换至" + urls + "？");
                                        confirm.g(2).a(new String[]{"取消", "确定"});
                                        confirm.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {
                                            @Override
                                            public void onBtnClick() {
                                                confirm.cancel();
                                            }
                                        }, new com.flyco.dialog.b.a_2() {
                                            @Override
                                            public void onBtnClick() {
                                                // The stored address is changed and the login flag
                                                // cleared only after the user confirms; cancelling
                                                // leaves both as they were.
                                                confirm.cancel();
                                                /*更新服务器地址*/
                                                PrefsUtils.putString(context, "IAPUrl", urls);
                                                /*清空当前登录标示*/
                                                AppConfig.isLogin = false;
                                                /*清空所有Activity 重新加载*/
                                                Intent fullyIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                                // Relaunches the app's launch intent with the task
                                                // cleared, so every screen reloads against the new
                                                // server. Before the relaunch, all notifications
                                                // from the app are cancelled.
                                                fullyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                NotificationManager notificationManager = (NotificationManager) context
                                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                                /*清空所有的notification*/
                                                notificationManager.cancelAll();
                                                ActivityStackManager.startActivityNoAnim((Activity) context, fullyIntent);
                                            }
                                        }});
                                        confirm.show();
                                    }else{
                                        final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(context, "扫描的二维码地址和当前的服务器地址一致,无需切换");
                                        dialog.g(1).a(new String[]{"确定"}).c(14);


                                        dialog.a(new com.flyco.dialog.b.a_2[]{
                                                new com.flyco.dialog.b.a_2() {
                                                    @Override
                                                    public void onBtnClick() {
                                                        dialog.cancel();
                                                    }
                                                }
                                        });
                                        dialog.show();
                                    }
                                }catch (Exception e){

                                    // A decoding failure or any error in the dialog setup is only
                                    // logged, and the server stays unchanged.
                                    com.orhanobut.logger.Logger.e(e, "切换服务器异常");
                                }
                            }
                        }else if (!result.contains("://")) {
                            // Plain text without a scheme is treated as a merchant code and sent
                            // to the server for lookup.
                            Map<String, String> qrData = new HashMap<String,
                                    String>();
                            qrData.put("TransCode", "QR1000");
                            qrData.put("QrCode", result);
                            AppTransUtils.sendTransaction(context, 0, qrData, new JsonHandler() {
                                        @Override
                                        public void execute(JSONObject action) throws Exception {
                                            String TxnNo = action.optString("TxnNo");
                                            String MerName = action.optString("MerName");
                                            JSONArray userCardList = action.optJSONArray("AppUserCardList");
                                            String TxnAmt = action.optString("TxnAmt");
                                            String PayeeComments = action.optString("PayeeComments");
                                            String RespMsg = action.optString("RespMsg");
                                            // Success stores the full response in qrPayInfo and
                                            // passes merchant, amount, comments and transaction
                                            // number to ScanPayActivity as extras; other codes
                                            // show the error dialog.
                                            if (action.optString("RespCode").equals("000000")) {
                                                AppConfig.qrPayInfo = action.toString();
                                                Intent intent = new Intent(context, ScanPayActivity.class);
                                                intent.putExtra("MerName", MerName).putExtra("TxnAmt", TxnAmt).putExtra("PayeeComments", PayeeComments).putExtra("TxnNo", TxnNo);
                                                ActivityStackManager.startActivityWithAnim((Activity) context, intent);
                                            } else {
                                                CommonUtils.showErrorDialog(context, action, null);
                                            }
                                        }
                                    }, new JsonHandler() {
                                        @Override
                                        public void execute(JSONObject action) throws Exception {
                                            CommonUtils.showErrorDialog(context, action, null);
                                        }
                                    }
                                    , null);
                        }
                    }else{
                        ToastUtils.show(context,"扫描结果为空");

                    }
                } else {
                    // Reached by text that has a scheme but passed none of the earlier checks.
                    CommonUtils.showMessage(context, "无效二维码");
                }
   }
        });

    }
    /**
     * Sends the ticket lookup and, on success, caches the ticket details and moves on to the
     * write-off step.
     */
    private static void handleTicketCode(final Context context,String ticketid){
        Map<String, String> data = new HashMap<String, String>();
        data.put("TransCode", "1049");
        data.put("Ticketid",ticketid);
        // The ticket id is stored before the request, so it stays saved even when the lookup
        // fails.
        PrefsUtils.putString(context,"ticketID",ticketid);
        // 发送请求
        AppTransUtils.sendTransaction(context, 0, data,
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject action) throws Exception {
                        if ("000000".equals(action
                                .optString("RespCode"))) {

                            // The details are saved before the jump, so the write-off page can
                            // read them from preferences.
                            saveTicketInfo(action,context);

                           askWriteOffTicket(context);


                        } else {
                            CommonUtils.showErrorDialog(context,
                                    action, null);
                        }
                    }
                }, new JsonHandler() {

                    @Override
                    public void execute(JSONObject action) throws Exception {
                        CommonUtils.showErrorDialog(context,
                                action, null);
                    }
                }, null);
    }
    /**
     * Asks CPJump for the web app registered under "WriteOffTicket"; any JSONException is thrown
     * back to the transaction callback.
     */
    private static void askWriteOffTicket(Context context) throws JSONException {
        //跳转到核销界面 h5
        CPJump.askWebAppInfo(context,"WriteOffTicket");
    }

    /**
     * Copies four response fields into preferences under the same names; optString stores "" for
     * any field the response lacks, which replaces an older value.
     */
    private static void saveTicketInfo(JSONObject action,Context context ) throws JSONException {
        PrefsUtils.putString(context,"Amountmoney",action.optString("Amountmoney"));
        PrefsUtils.putString(context,"Tickettype",action.optString("Tickettype"));
        PrefsUtils.putString(context,"Describe",action.optString("Describe"));
        PrefsUtils.putString(context,"Mername",action.optString("Mername"));
    }


}
