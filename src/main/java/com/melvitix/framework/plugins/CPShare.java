/*
 * Shares images and web pages to two SHARE_MEDIA targets for a web page, reading options from the
 * entity's JSON params and replying through callback. ShareImg downloads the image on a worker
 * thread and posts it to the main-thread handler, which hides the mask and calls ShareImgEnd.
 * ShareImg2 downloads through NetworkUtil and moves to the UI thread itself. ShareToThird builds
 * its media with config instead. The fields cpMask, shareEntity and mShare hold the share in
 * progress, and each new call overwrites them. imageCompress and zoomImage shrink a Bitmap toward
 * a target size in KB.
 */
package com.melvitix.framework.plugins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cn.tzsmk.R;
import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.utils.ImageUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.view.ToastUtils;
import com.squareup.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.m;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CPShare extends CSIIPlugin {
    private final String TAG = "CPShare";
    private List<String> baseList = new ArrayList<String>();
    /**
     * Created by ShareImg to show the mask while downloading; the handler hides it and sets it
     * back to null.
     */
    private CPMask cpMask = null;
    /**
     * Holds the last opened share board so that callback can close it once a result has been
     * reported.
     */
    private ShareAction mShare;
    /**
     * Set on the worker thread just before the message is posted, so the handler reads the entity
     * of the download that just finished.
     */
    private PluginEntity shareEntity;

    //分享图片回来之后的坑
	//使用开启子线程，通过子线程在图片下载完成之后交给主线程进行分享
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled. msg.obj is null when the download failed, and ShareImgEnd
            // then shares by URL instead.
            switch (msg.what) {
                case 1:  //分享图片的回调
                    Logger.d("CPShare图片下载完成回调", new Object[0]);
                    Bitmap bitmap = (Bitmap) msg.obj;
                    //隐藏Mask
                    cpMask.HideMask(shareEntity);
                    cpMask = null;
                    //分享
                    ShareImgEnd(shareEntity, bitmap);
                    break;
            }
        }
    };

    /**
     * 分享图片
     * 需要url
     * flag
     * {"imgUrl":"","flag":true}
     *
     * @param entity
     */
    public void ShareImg(final PluginEntity entity) {
        // Stays null while the download runs. It is assigned again at the end of run().
        shareEntity = null;
        cpMask = new CPMask();
        //显示Mask
        cpMask.ShowMask(entity);
        //下载图片(下载之后通过回调去分享)
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = entity.getActivity();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(entity.getParams().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // optString returns "" when the key is missing. new URL("") then throws
                // MalformedURLException and returnBitmap gives null.
                String imgUrl = jsonObject.optString("imgUrl");//分享的图片网址
                // Blocking HTTP download; it runs here because this is off the main thread.
                Bitmap bitmap = returnBitmap(imgUrl);
                Logger.d("CPShare图片下载完成", new Object[0]);
                //回调
                Message msg = new Message();
                msg.obj = bitmap;
                msg.what = 1;
                // Must be assigned before sendMessage, because the handler may run as soon as the
                // message is queued.
                shareEntity = entity;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 分享图片
     * 需要url
     * flag
     * {"imgUrl":"","flag":true}
     *
     * @param entity
     */
    public void ShareImg2(final PluginEntity entity) {
        final Activity activity = entity.getActivity();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(entity.getParams().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String imgUrl = jsonObject.optString("imgUrl");//分享的图片网址

        ToastUtils.show(activity, "开始下载图片");

        Logger.d("CPShareimgurl=========" + imgUrl, new Object[0]);

        // onError reports false without opening the share board. onResponse always goes on to
        // share, even if decoding fails.
        NetworkUtil.getInstance(activity).requestPostStream(imgUrl, -1, null, new ResultStreamCallback() {

            @Override
            public void onError(Request request, Exception e) {
                DialogUtils.showSimpleConfirm(activity, "分享图片发生错误，请检查网络后重试");
                CPShare.this.callback(false, entity);
            }

            @Override
            public void onResponse(InputStream bitmap) {
                // decodeStream returns null for data that is not an image. The null is passed
                // through, and ShareImgEnd falls back to the URL.
                Bitmap b = BitmapFactory.decodeStream(bitmap);
                if (b != null) {
                    // Shrinks to about 32 KB before sharing. ShareImgEnd compresses this copy once
                    // more for the second UMImage.
                    b = imageCompress(b, 32);
                }
                // The stream arrives on the download thread; the toast and the share board need
                // the main thread.
                final Bitmap shareBitmap = b;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(activity, "图片下载完成");
                        ShareImgEnd(entity, shareBitmap);
                    }
                });
            }

            @Override
            public void downloadProgress(float progress, boolean download) {
                super.downloadProgress(progress, download);
            }
        });
    }

    /**
     * 分享图片,结束调用
     *
     * @param entity
     */
    public void ShareImgEnd(final PluginEntity entity, final Bitmap b) {
        Logger.d("CPShare开始分享图片", new Object[0]);
        final Activity activity = entity.getActivity();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(entity.getParams().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String imgUrl = jsonObject.optString("imgUrl");//分享的图片网址
        boolean flag = jsonObject.optBoolean("flag");

        // With a Bitmap, the image is built from it, plus a compressed copy. Without one, UMImage
        // gets the imgUrl string directly.
        UMImage image;
        if (b != null) {
            image = new UMImage(activity, b);//分享图片
            image.a(new UMImage(activity, imageCompress(b, 32)));//缩略图
        } else {
            image = new UMImage(activity, imgUrl);//分享图片
        }
        image.h = UMImage.CompressStyle.SCALE;
        // onStart only logs. onResult reports true. onError and onCancel report false, so the page
        // gets exactly one reply per share.
        mShare = new ShareAction(activity).withMedia(image).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.d("CPShareShareImg=============启动分享" + System.currentTimeMillis(), new Object[0]);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.show(activity, "分享成功");
                Logger.d("CPShareShareImg=============分享成功" + System.currentTimeMillis(), new Object[0]);
                CPShare.this.callback(true, entity);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.show(activity, "分享失败");
                CPShare.this.callback(false, entity);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.show(activity, "取消分享");
                CPShare.this.callback(false, entity);
            }
        });
        // open returns at once; the outcome arrives later through the listener above.
        mShare.open();
    }

    public void ShareToThird(PluginEntity entity) {
        //分享
        goShare(entity);
    }

    /**
     * 分享
     */
    private void goShare(final PluginEntity entity) {
        final Context context = entity.getActivity();

        // Same listener pattern as ShareImgEnd, but the media comes from config, built from title,
        // content, url and img.
        mShare = new ShareAction(entity.getActivity()).withMedia(config(entity))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.show(context, "分享成功");
                        CPShare.this.callback(true, entity);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.show(context, "分享失败");
                        CPShare.this.callback(false, entity);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.show(context, "取消分享");
                        CPShare.this.callback(false, entity);
                    }
                });
        mShare.open();
    }

    // is success
    private void callback(boolean success, PluginEntity entity) {
        JSONObject jsonResult = new JSONObject();
        try {
            // The value is the string "true" or "false", not a JSON boolean.
            jsonResult.put("ShareResult", String.valueOf(success));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        entity.getCallback().callback(jsonResult);

        // Closing after the reply means a close failure cannot stop the page from getting its
        // result.
        if (mShare != null) {
            mShare.close();
        }
    }


    /**
     * 配置shareconfig
     *
     * @param entity
     */
    private m config(PluginEntity entity) {
        Activity activity = entity.getActivity();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(entity.getParams().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Missing keys become "", so an empty title, content or url is passed on rather than null.
        String title = jsonObject.optString("title");
        String content = jsonObject.optString("content");
        String url = jsonObject.optString("url");
        String img = jsonObject.optString("img");

        m web = new m(url);
        web.b(title);
        web.a(content);
        // An empty img uses the bundled logo drawable.
        if (TextUtils.isEmpty(img)) {
            web.a(new UMImage(activity, R.drawable.ic_logo_background_white));
        } else {
            try {
                // Only a PNG data-URL prefix is stripped. Any exception while decoding falls back
                // to the same logo.
                web.a(new UMImage(activity, ImageUtils.base64ToBitmap(img.replace("data:image/png;base64,", ""))));
            } catch (Exception e) {
                web.a(new UMImage(activity, R.drawable.ic_logo_background_white));
            }
        }
        return web;
    }

    /**
     * 根据路径获取Bitmap
     *
     * @param url
     * @return
     */
    private Bitmap returnBitmap(String url) {
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Returns null, so ShareImg still posts a message and ShareImgEnd falls back to the
            // URL.
            return bitmap;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            // Any IOException leaves bitmap null. The finally block still disconnects.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 压缩图片
     *
     * @param image
     * @return
     */
    public static Bitmap imageCompress(Bitmap image, double v) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes to JPEG at quality 100 only to measure the size. The returned Bitmap is never
        // this JPEG.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double rate = 1;
        // 以KB为单位（整数除法）
        double iLen = baos.toByteArray().length / 1024;

        double size = v;

        // At or below the target, the same Bitmap instance is returned unscaled.
        if (iLen > size) {
            // Each side is divided by the square root of the size ratio, so the area shrinks by
            // that ratio. Example: 128 KB with v = 32 gives rate 4 and pow 2, so 1000x800 becomes
            // 500x400. The JPEG size only roughly follows the area.
            rate = iLen / size;
            double pow = Math.sqrt(rate);
            double width = image.getWidth() / pow;
            double height = image.getHeight() / pow;
            image = zoomImage(image, width, height);
        }
        return image;
    }

    /*
  * 图片按比例大小压缩方法（根据Bitmap图片压缩）
  */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The whole source area is used, and filtering is on for smoother scaling.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }
}
