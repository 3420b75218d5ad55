/*
 * Handles script actions carrying FeedUrl. It rejects an empty value and applies the same gate as
 * the AppUrl handler when the value contains "#allauth"; otherwise it opens the feed through the
 * shared router. The gate reads AppConfig in order: login, real-name level, pay PIN, account
 * status. The first failing check shows the login screen or a prompt dialog and returns. Unlike
 * the AppUrl path there is no package cache check, and no context is passed to the router. The
 * three dialog helpers mirror those of the AppUrl handler.
 */
package com.melvitix.iap.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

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

public class FeedUrlRouteHandler implements JsActionHandler
{
    @Override
    public boolean canHandle(JSONObject json)
    {
        return json.has("FeedUrl");
    }

    @Override
    public void execute2(Context context, JSONObject json, Bundle bundle)
    {
        // Reads three account flags from the private "data" preferences file, using an empty
        // string as the default when a key is absent.
        SharedPreferences preferences = context.getSharedPreferences("data",context.MODE_PRIVATE);//后面一个参数是隐私模式，是个常量
        String payPinFlag = preferences.getString("PayPinFlag", "");//第一个参数是key，第二个是默认值
        String userStatus = preferences.getString("UserStatus", "");
        String realLevel = preferences.getString("RealLevel", "");

        String feedUrl = json.optString("FeedUrl");

        if (TextUtils.isEmpty(feedUrl))
        {
            Logger.d("错误，" + "FeedUrl" + "字段为空或者值为空");
            return;
        }

        // Only FeedUrl is inspected for the marker; unmarked feeds skip all checks.
        if (feedUrl.contains("#allauth"))
        {
            //判断登录状态
            if (!AppConfig.isLogin)
            {
                Intent intent = new Intent(context, LoginActivity.class);
                ActivityStackManager.startActivityWithAnim(((Activity) context), intent);
                return;
            } else
            {
                //判定认证状态
                if (AppConfig.realLevel.equals("0"))
                {
                    // Because each branch returns, a user with realLevel "0" and payPinFlag "0"
                    // sees only the real-name dialog.
                    showAuthDialog(context);
                    return;
                }

                //判定支付密码
                if (AppConfig.payPinFlag.equals("0"))
                {
                    showSetPinDialog(context);
                    return;
                }

                //判定账户冻结状态
                if (AppConfig.userStatus.equals("1"))
                {
                    //显示解除挂失页面
                    showRemoveLossDialog(context);
                    return;
                }
            }
        }

        // Passes the literal key "FeedUrl" and the bundle; the parsed feedUrl string is only used
        // for the checks above.
        Router2.sharedRouter().open("FeedUrl",bundle);
    }


    /**
     * 显示需要认证的对话框
     */
    private void showAuthDialog(final Context context)
    {
        final b_2 dialog = DialogUtils.createTitledDialog(context, "为您更好的体验到泰州市民卡相关服务，需要您进行实名认证");
        dialog.g(2)
                .a(new String[]{"以后再说", "去认证"});

        // Listener order matters here: the first only cancels, while the second cancels and starts
        // AuthenticActivity.
        dialog.a(new a_2[]{new a_2()
        {
            @Override
            public void onBtnClick()
            {
                dialog.cancel();
            }
        }, new a_2()
                {
                    @Override
                    public void onBtnClick()
                    {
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
    private void showSetPinDialog(final Context mContext)
    {
        final b_2 dialog = DialogUtils.createTitledDialog(mContext, "为您更好的体验到泰州市民卡相关服务，需要您进行设置交易密码");
        dialog.g(1)
                .a(new String[]{"去设置"});
        // The single listener cancels the dialog before starting SetPinActivity.
        dialog.a(new a_2[]{new a_2()
        {
            @Override
            public void onBtnClick()
            {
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
    private void showRemoveLossDialog(final Context mContext)
    {
        final b_2 dialog = DialogUtils.createTitledDialog(mContext, "您的账户目前是挂失状态，需要您解除挂失");
        dialog.g(1)
                .a(new String[]{"去解除挂失"});
        // Same shape as the PIN prompt: cancel, then start RemoveLossActivity.
        dialog.a(new a_2[]{new a_2()
        {
            @Override
            public void onBtnClick()
            {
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
