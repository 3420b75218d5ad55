/*
 * Handles script actions that carry both AppUrl and Url. It rejects either value when empty, gates
 * actions marked "#allauth" behind login and account checks, then checks the package cache before
 * routing. The gate reads AppConfig in a fixed order: login, real-name level, pay PIN, then
 * account status. The first check that fails shows the login screen or a prompt dialog and stops,
 * so nothing is routed. Unmarked actions skip every check. The three private dialog builders share
 * one pattern: build a titled dialog, attach click listeners that cancel it, and start the
 * matching activity.
 */
package com.melvitix.iap.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvitix.iap.core.CacheFileChecker;
import com.melvitix.iap.core.JsActionHandler;
import com.melvitix.iap.core.Router2;
import com.melvitix.iap.ui.AuthenticActivity;
import com.melvitix.iap.ui.LoginActivity;
import com.melvitix.iap.ui.RemoveLossActivity;
import com.melvitix.iap.ui.SetPinActivity;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.DialogUtils;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * 微应用需要校验权限信息
 */
public class AppUrlRouteHandler implements JsActionHandler {
    @Override
    public boolean canHandle(final JSONObject json) {
        // Only key presence is tested here, so a key mapped to an empty string still matches;
        // execute2 then rejects it by logging and returning.
        return json.has("AppUrl") && json.has("Url");
    }

    @Override
    public void execute2(final Context context, JSONObject json, final Bundle bundle) {
        final String appUrl = json.optString("AppUrl");
        final String url = json.optString("Url");

        if (TextUtils.isEmpty(appUrl)) {
            Logger.d("错误，" + "AppUrl" + "字段为空或者值为空");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Logger.d("错误，" + "Url" + "字段为空或者值为空");
            return;
        }

        // The marker in either value is enough; for example, an AppUrl of "x#allauth" with a plain
        // Url still runs every check below.
        if (appUrl.contains("#allauth") || url.contains("#allauth")) {
            //判断登录状态
            if (!AppConfig.isLogin) {
                // A user who is not logged in is sent to the login screen and the action ends here
                // without routing.
                Intent intent = new Intent(context, LoginActivity.class);
                ActivityStackManager.startActivityWithAnim(((Activity) context), intent);
                return;
            } else {
                //判定认证状态
                if (AppConfig.realLevel.equals("0")) {
                    // Each branch returns after its dialog, so a user missing both real-name level
                    // and PIN sees only the real-name prompt.
                    showAuthDialog(context);
                    return;
                }

                //判定支付密码
                if (AppConfig.payPinFlag.equals("0")) {
                    showSetPinDialog(context);
                    return;
                }

                //判定账户冻结状态
                if (AppConfig.userStatus.equals("1")) {
                    //显示解除挂失页面
                    showRemoveLossDialog(context);
                    return;
                }
                //根据用户未登录，用户未认证，未设置交易密码，用户被冻结这4种情况来决定执行什么操作。
            }
        }

        // Routing happens only in the success callback, after the checker handles the package
        // described by json; on error the action is only logged.
        CacheFileChecker checker = new CacheFileChecker(context, json,
                new CacheFileChecker.CacheCheckListener() {
                    @Override
                    public void onSuccess() {
                        // Opens by the literal key "AppUrl" with the caller's bundle and context,
                        // not with the parsed appUrl value.
                        Router2.sharedRouter().open("AppUrl", bundle, context);
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.e(e, "错误，下载轻应用包出现错误");
                    }
                });

        checker.verifyCache();
    }

    /**
     * 显示需要认证的对话框
     */
    private void showAuthDialog(final Context context) {
        final b_2 dialog = DialogUtils.createTitledDialog(context, "为您更好的体验到泰州市民卡相关服务，需要您进行实名认证");
        dialog.g(2)
                .a(new String[]{"以后再说", "去认证"});

        // Listener order matters here: the first only cancels, while the second cancels and then
        // starts AuthenticActivity.
        dialog.a(new a_2[]{new a_2() {
            @Override
            public void onBtnClick() {
                dialog.cancel();
            }
        }, new a_2() {
            @Override
            public void onBtnClick() {
                dialog.cancel();

                //跳转到认证页
                Intent intent = new Intent(context, AuthenticActivity.class);
                context.startActivity(intent);
            }
        }
        });

        dialog.show();
    }

    /**
     * 显示需要设置交易密码的对话框
     */
    private void showSetPinDialog(final Context mContext) {
        final b_2 dialog = DialogUtils.createTitledDialog(mContext, "为您更好的体验到泰州市民卡相关服务，需要您进行设置交易密码");
        dialog.g(1)
                .a(new String[]{"去设置"});
        // The only listener cancels the dialog before starting SetPinActivity.
        dialog.a(new a_2[]{new a_2() {
            @Override
            public void onBtnClick() {
                dialog.cancel();
                //跳转到设置交易密码页
                Intent intent = new Intent(mContext, SetPinActivity.class);
                mContext.startActivity(intent);
            }
        }
        });

        dialog.show();
    }

    /**
     * 显示解除账号冻结状态的对话框
     */
    private void showRemoveLossDialog(final Context mContext) {
        final b_2 dialog = DialogUtils.createTitledDialog(mContext, "您的账户目前是挂失状态，需要您解除挂失");
        dialog.g(1)
                .a(new String[]{"去解除挂失"});
        // Same shape as the PIN prompt: cancel, then start RemoveLossActivity.
        dialog.a(new a_2[]{new a_2() {
            @Override
            public void onBtnClick() {
                dialog.cancel();
                //跳转到解挂失页
                Intent intent = new Intent(mContext, RemoveLossActivity.class);
                mContext.startActivity(intent);
            }
        }
        });

        dialog.show();
    }
}
