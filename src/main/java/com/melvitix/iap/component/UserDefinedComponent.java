/*
 * Renders the user header row for UserDefinedBean items: either the logged-in user's masked mobile
 * number, real-name status and avatar, or a login prompt. Login state and user data come from
 * static AppConfig fields, and the avatar path comes from the "image" SharedPreferences file,
 * which the avatar picker callback writes. Clicks open AuthenticActivity, LoginActivity or
 * AvatarPickDialog, and the login and avatar actions set AppConfig.needRefresh. Unlike the other
 * components, isRefreshed returns true.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.UserDefinedBean;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.ui.AuthenticActivity;
import com.melvitix.iap.ui.LoginActivity;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.ImageUtils;
import com.melvitix.iap.view.AvatarPickDialog;
import com.melvitix.iap.viewholder.UserDefinedViewHolder;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 用户信息组件
 */
public class UserDefinedComponent implements RecyclerItemHandler {

    /**
     * Holds the most recently bound holder; the avatar picker callback reads this field when a
     * choice arrives, so it updates whichever holder was bound last.
     */
    private UserDefinedViewHolder userDefinedViewHolder;
    Context context;

    @Override
    public boolean isSupportType(List<Object> itemsType, int position) {
        return itemsType.get(position) instanceof UserDefinedBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.userdefine, parent, false);
        return new UserDefinedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> itemsType, int position, RecyclerView.ViewHolder holder) {
        userDefinedViewHolder = (UserDefinedViewHolder) holder;
        SharedPreferences share = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        final String UserStatus = share.getString("UserStatus", "0");
        final String RealLevel = share.getString("RealLevel", "0");
        //判断当前的用户登录状态；如果为登录状态，显示用户信息；如果是未登录状态，显示可点击文案 立即登录/注册
        if (AppConfig.isLogin) {
            String Mobile = AppConfig.userInfo.getMobile();
            String result = AppConfig.userInfo.getMobile();
            // The mobile number keeps its first 3 characters and everything from index 7 on, so
            // "13812345678" becomes "138****5678". userInfo must be non-null while isLogin is set,
            // and the number needs at least 7 characters or substring throws
            // StringIndexOutOfBoundsException.
            userDefinedViewHolder.getUpText().setText(result.substring(0, 3) + "****" + result.substring(7, result.length()));
            //显示实名认证状态;RealLevel =0，实名认证状态为未实名认证；RealLevel =3，实名认证状态为已实名认证
            if (AppConfig.realLevel.equals("0")) {
                userDefinedViewHolder.getAuthState().setText("未实名认证");
                userDefinedViewHolder.getAuthState().setEnabled(true);
                // Only the unverified state makes the label tappable, and a tap opens
                // AuthenticActivity.
                userDefinedViewHolder.getAuthState().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AuthenticActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
            // Levels 1, 2 and 3 all show 已认证 and disable the label. Any other value leaves the
            // text and listener from the layout or an earlier bind. realLevel must not be
            // null.
            if (AppConfig.realLevel.equals("1")) {
                userDefinedViewHolder.getAuthState().setText("已认证");
                userDefinedViewHolder.getAuthState().setEnabled(false);
            }
            if (AppConfig.realLevel.equals("2")) {
                userDefinedViewHolder.getAuthState().setText("已认证");
                userDefinedViewHolder.getAuthState().setEnabled(false);
            }
            if (AppConfig.realLevel.equals("3")) {
                userDefinedViewHolder.getAuthState().setText("已认证");
                userDefinedViewHolder.getAuthState().setEnabled(false);
            }
            // The logged-out branch hides this label with GONE, so it must be made visible again
            // on every logged-in bind.
            userDefinedViewHolder.getAuthState().setVisibility(View.VISIBLE);
            SharedPreferences share1 = context.getSharedPreferences("image", Context.MODE_PRIVATE);
            // The default of "" means no avatar has been saved yet, which falls through to the
            // icon_my drawable below.
            String path = share1.getString("imgPath", "");
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx111   " + path);
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx222   " + BitmapFactory.decodeFile(path));
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, and that
            // case also shows the default icon_my.
            if (path != null && !path.equals("") && BitmapFactory.decodeFile(path) != null) {
                userDefinedViewHolder.getMyIcon().setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                userDefinedViewHolder.getMyIcon().setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_my));
            }
            userDefinedViewHolder.getMyIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen path arrives asynchronously in onChoice, after this bind has
                    // finished.
                    AvatarPickDialog.newInstance(context)
                            .setOnChoiceListener(new AvatarPickDialog.PhotoChoiceListener() {
                                @Override
                                public void onChoice(String path) {
                                    // An empty choice shows icon_mine, a different drawable from
                                    // the icon_my fallback, and returns before anything is saved.
                                    if (TextUtils.isEmpty(path)) {
                                        userDefinedViewHolder.getMyIcon().setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mine));
                                        Logger.d("图片路径为空");
                                        return;
                                    }
                                    // 这里的参数，path就是图片选择后的路径。
                                    Logger.d("图片路径===" + path);
                                    SharedPreferences share2 = context.getSharedPreferences("image", Context.MODE_PRIVATE);
                                    // commit() writes the path synchronously, and it does so
                                    // before the format check, so an unsupported file is still
                                    // stored and later binds will try to decode it.
                                    share2.edit().putString("imgPath", path).commit();
                                    // imgFormat returns null unless the path ends in lowercase
                                    // ".jpg" or ".png", so "a.JPG" is rejected here.
                                    if (TextUtils.isEmpty(imgFormat(path))) {
                                        Logger.d("不支持的图片格式文件");
                                    } else {
                                        // Base64 conversion serves only as a readability check: an
                                        // empty result stops the avatar from changing.
                                        if (TextUtils.isEmpty(ImageUtils.fileToBase64(path))) {
                                            Logger.d("待上传图片转Base64失败,不能上传");
                                        } else {
                                            if (BitmapFactory.decodeFile(path) != null) {
                                                userDefinedViewHolder.getMyIcon().setImageBitmap(BitmapFactory.decodeFile(path));
                                            } else {
                                                userDefinedViewHolder.getMyIcon().setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_my));
                                            }
                                        }
                                    }
                                }
                            }).show();
                    // needRefresh is set as soon as the dialog opens, whether or not a picture is
                    // then chosen.
                    AppConfig.needRefresh = true;
                }
            });

        } else {
            // The logged-out state replaces the avatar, text and listeners, so a recycled holder
            // shows none of the logged-in values.
            userDefinedViewHolder.getMyIcon().setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_my));
            userDefinedViewHolder.getUpText().setText("立即登录/注册");
            userDefinedViewHolder.getAuthState().setVisibility(View.GONE);
            userDefinedViewHolder.getUpText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens LoginActivity only when isLogin is false and userInfo is null; a
                    // logged-out state that still holds userInfo makes the tap do nothing.
                    if (!AppConfig.isLogin && AppConfig.userInfo == null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        AppConfig.needRefresh = true;

                    }
                }

            });
            // The avatar uses the same login guard as the prompt text, so both open LoginActivity
            // in the same cases.
            userDefinedViewHolder.getMyIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppConfig.isLogin && AppConfig.userInfo == null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        AppConfig.needRefresh = true;
                    }
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> itemsType, int position) {
        // Returning true sets this row apart from the separator and settings rows, which return
        // false.
        return true;
    }

    /**
     * The checks run in sequence and the suffixes cannot both match: "/sdcard/a.png" yields "png",
     * "/sdcard/a.gif" yields null, and the contains test adds nothing beyond endsWith.
     */
    private String imgFormat(String path) {
        String imgFormat = null;
        //如果包含.jpg且以.jpg结尾
        if (path.contains(".jpg") && path.endsWith(".jpg")) {
            imgFormat = "jpg";
        }
        //如果包含.png且以.png结尾
        if (path.contains(".png") && path.endsWith(".png")) {
            imgFormat = "png";
        }
        return imgFormat;
    }

    private void dialog(String content, Context context) {
        final b_2 dialog = DialogUtils.createTitledDialog(context, content);
        ((b_2) dialog.g(1)).a(new String[]{"确定"});
        dialog.a(new OnBtnClickL[]{
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                    }
                },
        });
        dialog.show();
    }


}
