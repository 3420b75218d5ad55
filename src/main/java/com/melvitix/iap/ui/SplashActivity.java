/*
 * Runs the launch sequence: a signature check, a root check, a storage permission request, then
 * the update or security check, then a download of the navigation config from the server. When the
 * config names a splash image, it is loaded with Picasso and shown behind a 5-second text
 * countdown and a CountDownView. The app moves on to the guide or home screen when that countdown
 * ends, when the user skips, when the image fails, when a 10-second timeout passes, or after a
 * 3-second delay if there is no image. The navigator, iapUrl and imageLoaded fields are shared
 * between these async callbacks. Each move onward also starts a background login-info request when
 * a saved login token exists.
 */
package com.melvitix.iap.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.LeftUserBean;
import com.melvitix.iap.core.CacheFileChecker;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.SecurityChecker;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.utils.PrefsUtils;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.utils.ThreadPoolManager;
import com.melvitix.iap.view.CountDownView;
import com.melvitix.iap.view.ToastUtils;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends IAPRootActivity {

    private ImageView adImage;
    private CountDownView skipCountDown;
    private TextView skipButton;

    /**
     * Total countdown length; divided by tickIntervalMs to show whole seconds left.
     */
    private final int countdownMs = 5000;
    private final int tickIntervalMs = 1000;

    /**
     * Drives only the seconds label in timerText; it is started in onBitmapLoaded and does not
     * move on by itself. Navigation after the ad is triggered by skipCountDown instead.
     */
    CountDownTimer countDownTimer = new CountDownTimer(countdownMs, tickIntervalMs) {
        @Override
        public void onTick(long l) {
            // Integer division drops the fraction, so l = 3400 shows "3".
            timerText.setText(l / tickIntervalMs + "");
        }

        @Override
        public void onFinish() {

        }
    };
    private TextView timerText;
    /**
     * Filled by showTestServerNotice before checkAppSecurity runs, and later read by
     * requestNavConfig to choose the nav address.
     */
    private String iapUrl;
    /**
     * Set by either Picasso callback so the 10-second timeout knows a result already arrived and
     * does not navigate a second time.
     */
    private boolean imageLoaded = false;
    private Picasso picasso;
    /**
     * Kept in a field so the Picasso target stays strongly referenced until a callback arrives.
     */
    private Target imageTarget;
    private SharedPreferences prefs;
    /**
     * Null until the nav request succeeds; it is passed to the next activity as a Serializable
     * extra.
     */
    private Navigator navigator;
    /**
     * All delayed navigation goes through this handler so onDestroy can drop every pending
     * callback at once.
     */
    private final Handler navHandler = new Handler();


    /**
     * 通知栏显示测试服务地址
     */
    private void showTestServerNotice() {
        // An empty default means no stored override, and then no notice is shown.
        iapUrl = PrefsUtils.getStringOrDefault(this, "IAPUrl", "");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //当前非生产环境、创建通知栏显示服务器地址
        if (!TextUtils.isEmpty(iapUrl)) {
            // A notice is built only when a stored address exists and differs from the built-in
            // default nav address.
            if (!"http://nav.server.example:10004/clients/nav".equals(iapUrl)) {
                try {
                    // A malformed stored address throws here and is only logged by the catch
                    // below, so no notification appears.
                    URI uri = new URI(iapUrl);
                    RemoteViews views = new RemoteViews(getPackageName(), R.layout.remoteview_notify);
                    views.setTextViewText(R.id.tv_title, new StringBuffer().append("当前为测试服务器:").append(uri.getHost()).toString());
                    views.setTextViewText(R.id.tv_content, new StringBuffer().append("触摸可切换至默认服务器:").append(new URI("http://nav.server.example:10004/clients/nav").getHost()).toString());

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                    builder.setSmallIcon(R.mipmap.ic_launcher);
                    builder.setContent(views);
                    builder.setTicker("当前环境为测试服务器");
                    builder.setDefaults(3);
                    builder.setAutoCancel(true);
                    // Tapping the notification sends a broadcast to NotifyReceiver;
                    // FLAG_UPDATE_CURRENT reuses an existing PendingIntent and replaces its
                    // extras.
                    builder.setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(this, NotifyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));

                    Notification n = builder.build();
                    // The package name and the fixed id together identify the notification, so a
                    // later launch replaces it instead of stacking a second one.
                    manager.notify(getPackageName(), 629145, n);
                } catch (Exception e) {
                    Logger.e(e, "创建通知异常");
                }
            }
        }
    }

    private void checkAppSecurity() {
        // The nav request is made only once the checker reports the app is up to date. On failure
        // the user sees the error text and the button ends the process, so the splash never
        // continues.
        SecurityChecker.getInstance(this).checkUpdate(new SecurityChecker.UpdateCallback() {
            @Override
            public void onUpToDate() {
                requestNavConfig();

            }

            @Override
            public void onFailure(String err) {
                final b_2 dialog = DialogUtils.createTitledDialog(SplashActivity.this, err);
                ((b_2) dialog.g(1)).a("确定");
                dialog.a(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                });
                dialog.show();
            }
        });
    }

    private void runLaunchTask() {
        // Cache cleanup runs on a pool thread so file I/O does not block the UI while the launch
        // checks continue.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CacheFileChecker checker = new CacheFileChecker();
                checker.clearExpiredCaches(SplashActivity.this);
            }
        });
    }

    private void checkRootAccess() {
        // On an unrooted device the flow goes straight on; otherwise the user must choose in a
        // non-cancelable dialog.
        if (!ScreenUtil.isDeviceRooted()) {
            requestStoragePermission();
        } else {
            final b_2 dialog = new b_2(this);

            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.b("您的设备已经获取了root权限，在该手机上使用此程序存在风险,是否继续使用？");
            dialog.g(2);
            dialog.a("取消", "确定");
            // The first listener ends the app; the second continues to the permission request
            // exactly as an unrooted device would.
            dialog.a(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    finish();
                    System.exit(0);
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    requestStoragePermission();
                }
            });
            dialog.show();
        }
    }

    private void checkSignature() {
        if ("release".equals("release")) {
            // The signature info map must contain SIGNATURE_FLAG; only an exact match with the
            // fixed value lets the root check run.
            Map<String, String> info = ScreenUtil.getSignatureInfo(this);
            if (info.get("SIGNATURE_FLAG").equals("1858f8e91c8bd7dc6e54aadf18a1ea76")) {
                checkRootAccess();
            } else {
                // On a mismatch a non-cancelable dialog is shown whose only listener finishes the
                // activity and exits the process.
                final b_2 dialog = new b_2(this);

                dialog.setCancelable(false);
                dialog.setTitle("提示");
                dialog.b("签名验证失败!");
                dialog.g(1);
                dialog.a("确定");
                dialog.a(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        finish();
                        System.exit(0);
                    }
                });
                dialog.show();
            }
        } else {
            requestStoragePermission();
        }
    }

    private void initAdViews() {
        adImage = (ImageView) findViewById(R.id.iv_ad);
        skipCountDown = (CountDownView) findViewById(R.id.tv_skip);
        skipButton = (TextView) findViewById(R.id.skip_btn);
        timerText = (TextView) findViewById(R.id.timer_text);

        //设置背景透明度
        timerText.getBackground().setAlpha(70);

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Fires when the 3-second CountDownView started after the fade-in completes, so the user
        // leaves the ad without tapping.
        skipCountDown.setOnFinishListener(new CountDownView.OnFinishListener() {
            @Override
            public void onFinish() {
                navigateOnward(navigator);
                loadUserInfo();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both countdowns are cancelled first so the CountDownView finish listener cannot
                // navigate a second time after a manual skip.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (skipCountDown != null) {
                    skipCountDown.cancel();
                }

                navigateOnward(navigator);
                loadUserInfo();
            }
        });
    }

    /**
     * Returns true if any Build field equals a common emulator marker, compared
     * case-insensitively; one match is enough.
     */
    private Boolean isEmulator() {

        String BOARD = android.os.Build.BOARD;
        String BOOTLOADER = android.os.Build.BOOTLOADER;
        String BRAND = android.os.Build.BRAND;
        String DEVICE = android.os.Build.DEVICE;
        String HARDWARE = android.os.Build.HARDWARE;
        String MODEL = android.os.Build.MODEL;
        String PRODUCT = android.os.Build.PRODUCT;

        if (BOARD.equalsIgnoreCase("unknown")
                || BOOTLOADER.equalsIgnoreCase("unknown")
                || BRAND.equalsIgnoreCase("generic")
                || DEVICE.equalsIgnoreCase("generic")
                || MODEL.equalsIgnoreCase("sdk")
                || PRODUCT.equalsIgnoreCase("sdk")
                || HARDWARE.equalsIgnoreCase("goldfish")) {
            Log.v("Result:", "Find Emulator by EmulatorBuild!");
            return true;
        } else {
            Log.v("Result:", "Not Find Emulator by EmulatorBuild!");
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        // 校验签名
        checkSignature();
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    private void requestNavConfig() {
        //请求导航配置，未设置IAPUrl时使用默认地址
        String url = TextUtils.isEmpty(iapUrl) ? "http://nav.server.example:10004/clients/nav" : iapUrl;
        Logger.d("客户端启动APPStartUrl:" + url);
        Map<String, String> params = new HashMap<>();

        NetworkUtil.getInstance(this).requestGet(url, this, params, new NetworkUtil.RequestCallback() {

            @Override
            public void onSuccess(Object response) {
                Logger.json(response.toString());
                // A config without tabs is treated the same as a parse failure: a toast appears
                // and the splash stays on screen.
                navigator = PacketParser.parseNavigator(response.toString());

                // 检查导航配置
                if (navigator != null && navigator.hasTabs()) {
                    // 未配置启动图片则延时直接跳转
                    if (TextUtils.isEmpty(navigator.getSplashImageUrl())) {
                        Logger.d("服务器没有在Nav接口里配置SplashImgUrl");

                        // With no image configured, the splash is held for 3 seconds before moving
                        // on.
                        navHandler.postDelayed(new Runnable() {
                            public void run() {
                                //延时后直接跳转
                                navigateOnward(navigator);
                                loadUserInfo();
                            }
                        }, 3000);
                    } else {

                        loadSplashImage(navigator.getSplashImageUrl());
                        // 如果10秒后仍未能下载图片则认为下载超时
                        navHandler.postDelayed(new Runnable() {
                            public void run() {
                                Logger.d("下载广告图片设定的下载时间10秒时间已到,endImgeDownload=" + imageLoaded);
                                if (!imageLoaded && picasso != null && imageTarget != null) {
                                    picasso.cancelRequest(imageTarget);
                                    navigateOnward(navigator);
                                    loadUserInfo();
                                }
                            }
                        }, 10 * 1000);

                    }
                } else {
                    Logger.d("公众号好像还没有配置导航数据喔");
                    ToastUtils.show(SplashActivity.this, "公众号好像还没有配置导航数据喔");
                }
            }

            @Override
            public void onError(Object errorResponse) {
                // Network errors leave the user on the splash with only a toast; there is no
                // retry.
                ToastUtils.show(SplashActivity.this, "网络好像出问题了");
                if (errorResponse != null) {
                    Logger.json(errorResponse.toString());
                }
            }

        });

    }

    private void loadSplashImage(String imageUrl) {
        imageTarget = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Marking the load done stops the timeout from navigating again; the ad views are
                // hidden before moving on.
                imageLoaded = true;
                adImage.setVisibility(View.GONE);
                skipCountDown.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);
                //跳转下一页面
                navigateOnward(navigator);
                loadUserInfo();
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                //加载完成
                imageLoaded = true;
                adImage.setImageBitmap(bitmap);
                adImage.setVisibility(View.VISIBLE);
                skipCountDown.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.VISIBLE);

                // The 5-second label and the 1.5-second fade start together. The CountDownView
                // starts only when the fade ends, so navigation happens about 4.5 seconds after
                // the bitmap arrives.
                countDownTimer.start();
                skipButton.setVisibility(View.VISIBLE);

                ObjectAnimator adShowAnimator = ObjectAnimator.ofFloat(adImage, "alpha", 0f, 1f);
                ObjectAnimator cntDowShowAnimator = ObjectAnimator.ofFloat(skipCountDown, "alpha", 0f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(1500);

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //显示完图片后开始倒计时
                        skipCountDown.start(3000L);
                    }
                });
                animatorSet.playTogether(adShowAnimator, cntDowShowAnimator);
                animatorSet.start();
            }
        };
        // The target is also stored on the view, which keeps a second strong reference alive for
        // as long as the view exists.
        adImage.setTag(imageTarget);

        picasso = Picasso.with(this);
        // The image is sized to the full screen width and 82% of its height; for example, a
        // 1080×1920 screen asks for 1080×1574 (1920 × 0.82 = 1574.4, truncated).
        picasso.load(imageUrl)
                .resize(ScreenUtil.getScreenWidth(this), (int) (ScreenUtil.getScreenHeight(this) * 0.82)).into(imageTarget);
    }

    private void navigateOnward(Navigator navigator) {

        // Only the stored value "1" goes to HomeActivity; an empty or any other value opens the
        // guide.
        if (PrefsUtils.getStringOrDefault(this, "is_show_guide", "").equals("1")) {
            Intent intent = new Intent(this, HomeActivity.class);
            Bundle bundle = new Bundle();
            // The navigator is nested in a Bundle under "bundle", so receivers must read that
            // extra and then the "Nav" key.
            bundle.putSerializable("Nav", navigator);
            intent.putExtra("bundle", bundle);
            ActivityStackManager.startActivityNoAnim(this, intent);
            ActivityStackManager.finishActivityWithAnim(this);
        } else {
            openGuide();
        }
    }

    private void openGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Nav", navigator);
        intent.putExtra("bundle", bundle);

        // This activity is finished before the guide is started, the reverse of the order used in
        // navigateOnward.
        ActivityStackManager.finishActivityWithAnim(this);
        ActivityStackManager.startActivityNoAnim(this, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during the splash ends the whole process rather than just closing the activity.
            Process.killProcess(Process.myPid());
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (skipCountDown != null) {
            skipCountDown.cancel();
        }
        // Passing null removes every pending runnable, so neither the 3-second delay nor the
        // 10-second timeout can navigate after destruction.
        navHandler.removeCallbacksAndMessages(null);

        // Posted to run on a later message-loop pass, after super.onDestroy has returned; it uses
        // the last navigator loaded.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                if (navigator != null) {
                    ScreenUtil.loadLoginImage(SplashActivity.this, adImage, false, navigator.getLoginBgImageUrl(), -1);
                }
            }
        });
        super.onDestroy();
    }

    private void loadUserInfo() {
        SharedPreferences prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        //交易请求数据
        final Map<String, String> dataMap = new HashMap<>();
        //设置交易码及请求参数
        String mobile = prefs.getString("Mobile", "");
        String token = prefs.getString("LoginToken", "");
        // Without a saved login token no request is sent and the user stays logged out.
        if (token != null && !token.equals("")) {
            // Trans code 1006 is sent with the stored mobile number, an empty LoginPin and Type 1;
            // the response arrives in one of the two handlers below.
            dataMap.put("TransCode", "1006");
            dataMap.put("Mobile", mobile);
            dataMap.put("LoginPin", "");
            dataMap.put("Type", "1");
            //发送交易
            AppTransUtils.sendTransaction(SplashActivity.this, 0, dataMap, new JsonHandler() {
                @Override
                public void execute(JSONObject jsonData) throws Exception {
                    String message = jsonData.optString("RespMsg");
                    String code = jsonData.optString("RespCode");
                    // Only "000000" counts as success; the whole response is also parsed into
                    // LeftUserBean and kept in AppConfig.
                    if (code.equals("000000")) {
                        //登录成功
                        AppConfig.isLogin=true;
                        //将用户信息存储到app配置中，bean为用户信息对象
                        Gson gson = new Gson();
                        LeftUserBean bean = gson.fromJson(jsonData.toString(), LeftUserBean.class);
                        AppConfig.userInfo = bean;

                        //判断用户等级
                        String realLevel = bean.getRealLevel();
                        String phoneNumber = bean.getMobile();
                        PrefsUtils.putString(SplashActivity.this, "phone_number", phoneNumber);
                        // Any real level other than "0" marks the user as having a real level.
                        if (!realLevel.equals("0")) {
                            AppConfig.hasRealLevel = true;
                        }
                        AppConfig.payPinFlag = jsonData.optString("PayPinFlag");
                        AppConfig.userStatus = jsonData.optString("UserStatus");
                        AppConfig.realLevel = jsonData.optString("RealLevel");
                        AppConfig.userName = jsonData.optString("UserName");
                        AppConfig.inviteCodeSum = jsonData.optString("InviteCodeSum");
                        AppConfig.freePayFlag = jsonData.optString("FreePayFlag");
                    } else {
                        CommonUtils.showErrorDialog(SplashActivity.this, jsonData, null);
                        // On a non-success code the token is cleared, so the next launch skips
                        // this request until the user logs in again.
                        SplashActivity.this.prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
                        SplashActivity.this.prefs.edit().putString("LoginToken", "").commit();
                    }
                }
            }, new JsonHandler() {
                @Override
                public void execute(JSONObject jsonData) throws Exception {
                    // The second handler receives failed requests and shows the error without
                    // touching the stored token.
                    CommonUtils.showErrorDialog(SplashActivity.this, jsonData, null);
                }
            }, maskDialog);
        }
    }

    private void showMessageDialog(String msg) {
        // Shows msg in a titled dialog whose listener only dismisses it.
        final b_2 dialog = DialogUtils.createTitledDialog(SplashActivity.this, msg);
        ((b_2) dialog.g(1)).a("确定");

        // 设置点击事件
        dialog.a(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void requestStoragePermission() {
        // Dexter checks the read permission. When granted, views are set up before
        // showTestServerNotice, and that notice fills iapUrl before checkAppSecurity can trigger
        // the nav request.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // init view
                        initAdViews();
                        // display test notice in devmode
                        showTestServerNotice();
                        runLaunchTask();
                        // check security and update
                        checkAppSecurity();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        handlePermissionDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        // Continuing the token lets the system dialog appear again instead of
                        // waiting for an explanation screen.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
}
