/*
 * Shows the user's invite screen and lets them share an invite link through a social share board.
 * initViews reads the invite count from AppConfig, the invite code from the "data" preferences and
 * an optional image path from the "image" preferences, then prepares shareAction. The board
 * callback on shareAction builds a second ShareAction for each chosen platform. The share button
 * opens that board, so initViews must run before any click or configuration change touches
 * shareAction. Share outcomes reach a static ShareResultListener that holds the activity weakly
 * and shows a toast, while activity results and teardown are passed to the share SDK instance for
 * this activity.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.CommonUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.m;
import com.umeng.socialize.shareboard.d;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.socialize.utils.c;

import java.lang.ref.WeakReference;

public class InviteActivity extends IAPRootActivity implements View.OnClickListener {
    private ImageView exitIcon;
    private Button shareButton;
    private TextView shareCodeText, numberText;
    /**
     * Board action built once in initViews and reused for every open; onConfigurationChanged
     * closes it.
     */
    private ShareAction shareAction;
    /**
     * Read once in initViews from the "data" preferences key that LoginActivity writes on a
     * successful login; it is an empty string when that key is absent, and the board callback
     * appends it to the share page address at click time.
     */
    private String inviteCode;
    private ImageView inviteIcon;
    /**
     * One listener instance shared by every per-platform share started from the board.
     */
    private UMShareListener shareListener;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        Config.DEBUG = true;
        com.umeng.socialize.b.a_2.a = false;
        // Gets the share SDK instance for this activity early; onActivityResult and onDestroy call
        // get(this) again rather than keeping a reference.
        UMShareAPI.get(this);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        numberText= (TextView) findViewById(R.id.number);
        numberText.setText("已经成功邀请"+ AppConfig.inviteCodeSum+"人");
        // The count text is shown only for a positive count; for "0" it is INVISIBLE, which still
        // takes its layout space, unlike GONE.
        if(Integer.parseInt(AppConfig.inviteCodeSum)>0){
            numberText.setVisibility(View.VISIBLE);
        }else{
            numberText.setVisibility(View.INVISIBLE);
        }
        exitIcon = (ImageView) findViewById(R.id.iv_exit);
        exitIcon.setOnClickListener(this);
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);

        inviteCode = sharedPreferences.getString("InviteCode", "");
        shareCodeText = (TextView) findViewById(R.id.share_code);
        shareCodeText.setText(inviteCode);
        shareButton = (Button) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        inviteIcon = (ImageView) findViewById(R.id.invite_icon);
        SharedPreferences sharedPreferences1 = getSharedPreferences("image", Context.MODE_PRIVATE);
        String imgPath = sharedPreferences1.getString("imgPath", "");
        // With no saved path the bundled logo is used; BitmapFactory.decodeFile returns null for a
        // path it cannot decode, which leaves the view with no image.
        if (TextUtils.isEmpty(imgPath)) {
            inviteIcon.setImageResource(R.drawable.ic_logo);
        } else {
            inviteIcon.setImageBitmap(BitmapFactory.decodeFile(imgPath));
        }

        // Held weakly so a share callback arriving after the activity is destroyed does not keep
        // it in memory.
        shareListener = new ShareResultListener(this);
        // Only these four platforms appear on the board; the text set here stays on this board
        // action and is not copied to the per-platform action built below.
        shareAction = new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ)
                .withText("关注市民需求，为您提供各项生活服务，让它成为您了解泰州、生活在泰州的贴心伴侣。")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void a(d snsPlatform, SHARE_MEDIA share_media) {
                        // Runs on each platform pick and builds new media from the share page
                        // address plus the current inviteCode, so an empty code yields an address
                        // ending in investcode=.
                        m web = new m("http://share.portal.example:10004/clients/useruploads/iap/sharehtml/sharepage.html?investcode=" + inviteCode);
                        web.b("快下载泰州市民卡APP，邀您感受泰州便捷出行");
                        web.a("点击了解详情");
                        web.a(new UMImage(InviteActivity.this, R.drawable.ic_logo_background_white));
                        // A fresh ShareAction for each pick targets only the chosen platform and
                        // reports through shareListener.
                        new ShareAction(InviteActivity.this).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(shareListener)
                                .share();
                    }

                });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses the board on a configuration change this activity handles itself, since
        // shareAction is never rebuilt after initViews.
        shareAction.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                // Exit runs only when CommonUtils.isFastClick returns false, so rapid repeated
                // taps do not finish the activity twice.
                if (!CommonUtils.isFastClick()) {
                    ActivityStackManager.finishActivityWithAnim(this);
                }
                break;
            case R.id.share:
                // A new board configuration is made on each tap and passed to open; the board's
                // platforms and callback come from shareAction.
                com.umeng.socialize.shareboard.b config = new com.umeng.socialize.shareboard.b();
                config.f(com.umeng.socialize.shareboard.b.d);
                shareAction.open(config);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, unfiltered, to the share SDK after the normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, on a fresh get(this) lookup.
        UMShareAPI.get(this).release();
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; each callback reads
     * the weak reference and does nothing once the activity is gone.
     */
    private static class ShareResultListener implements UMShareListener {
        private WeakReference<InviteActivity> activityRef;

        private ShareResultListener(InviteActivity activity) {
            activityRef = new WeakReference<InviteActivity>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            InviteActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Compared by enum name string rather than by constant; a WEIXIN_FAVORITE result gets
            // its own message and never the generic success toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activity, " 收藏成功", Toast.LENGTH_SHORT).show();
            } else if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS &&
                    platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR &&
                    platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR &&
                    platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST &&
                    platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS &&
                    platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                // Reached only for platforms outside the exclusion list, for example QQ or SINA; a
                // result for EMAIL or SMS shows no toast.
                Toast.makeText(activity, " 分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            InviteActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Same exclusion list as onResult, so errors on those platforms are silent as well.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS &&
                    platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR &&
                    platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR &&
                    platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST &&
                    platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS &&
                    platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(activity, " 分享失败", Toast.LENGTH_SHORT).show();
                // The throwable may be null, so its message is read only when one is present.
                if (t != null) {
                    c.c("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            InviteActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Cancel shows a toast for every platform, with no exclusion list.
            Toast.makeText(activity, " 分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }
}
