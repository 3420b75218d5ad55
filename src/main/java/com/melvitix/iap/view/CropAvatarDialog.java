/*
 * Shows a full-width bottom sheet with camera, album and cancel entries, and passes the chosen
 * picture, compressed with Luban, to a CropChoiceListener. The camera entry checks the CAMERA
 * permission with Dexter before calling GalleryFinal under REQUEST_CAMERA. The album entry calls
 * GalleryFinal directly under REQUEST_PHOTO. Both builder configurations also pass the integers
 * 360 and 688. A success in either path sends the first result's path to compressImage, which
 * reports the compressed path, or the original path on failure.
 */
package com.melvitix.iap.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.DialogUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CropAvatarDialog extends Dialog implements View.OnClickListener {

    /**
     * Needed for system services, layout inflation and Luban. It is also cast to Activity when the
     * camera entry is tapped, so it must be an Activity for that path to work.
     */
    Context context;

    private TextView cameraView;
    private TextView photoView;
    private TextView cancelView;
    /**
     * Read only once compression ends. A null listener means the resulting path is dropped.
     */
    private CropChoiceListener choiceListener;

    /**
     * Each success callback compares the request code it receives with its own constant and
     * ignores any other code, so these values must differ.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_PHOTO = 1002;

    /**
     * Holds only the instance most recently made by newInstance, until its window is detached.
     */
    static CropAvatarDialog instance;

    /**
     * The identity check matters because newInstance may already have replaced instance with a
     * newer dialog. In that case the newer reference is left in place instead of being cleared.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Returns this so the setup can be chained after newInstance.
     */
    public CropAvatarDialog setOnChoiceListener(CropChoiceListener listener) {
        this.choiceListener = listener;
        return this;
    }

    /**
     * Replaces any earlier reference in instance. The earlier dialog keeps working, but when it
     * detaches it no longer clears the field.
     */
    public static CropAvatarDialog newInstance(Context context) {
        instance = new CropAvatarDialog(context);
        return instance;
    }

    public CropAvatarDialog(Context context) {
        super(context, R.style.umeng_socialize_popup_dialog);
        this.context = context;
    }

    /**
     * Bottom-aligned sheet as wide as the screen. On a 720-pixel-wide display the content gets
     * LayoutParams of 720 by WRAP_CONTENT. A touch outside closes it, and all three entries send
     * their clicks to onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.umeng_socialize_popup_dialog);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(d);
        int screenWidth = d.widthPixels;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_bottom, null);
        this.cameraView = (TextView) rootView.findViewById(R.id.camera);
        this.photoView = (TextView) rootView.findViewById(R.id.photo);
        this.cancelView = (TextView) rootView.findViewById(R.id.cancel);
        this.cameraView.setOnClickListener(this);
        this.photoView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        this.setContentView(rootView, lp);
    }

    /**
     * Each branch dismisses the sheet before doing anything else, so it closes whatever the
     * permission or picker result turns out to be.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.camera: {
                dismiss();
                // The cast requires an Activity context. check() starts the request, and the
                // result comes back through the listener below.
                Dexter.withActivity((Activity) context)
                        .withPermission(android.Manifest.permission.CAMERA)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                // 拍照配置
                                FunctionConfig functionConfig = new FunctionConfig.Builder()
                                        .b(true)
                                        .c(true)
                                        .k(false)
                                        .c(360)
                                        .b(688)
                                        .f(true)
                                        .i(true)
                                        .a();
                                // Reached only after the grant. A result is accepted only under
                                // REQUEST_CAMERA, and its first entry is compressed.
                                GalleryFinal.c(REQUEST_CAMERA, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                                    @Override
                                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                        if (reqeustCode == REQUEST_CAMERA) {
                                            System.out.println(resultList.get(0).c());
                                            String path = resultList.get(0).c();
                                            compressImage(path);
                                        }
                                    }

                                    @Override
                                    public void onHanlderFailure(int requestCode, String errorMsg) {
                                        // The error text is shown as a toast, and the listener is
                                        // not called.
                                        ToastUtils.show(context, errorMsg);
                                    }
                                });
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                // A denial only shows a message through DialogUtils pointing to
                                // the permission settings. No picker is opened.
                                DialogUtils.showSimpleConfirm(context, "使用此功能需要相机权限，请前往设置权限管理进行设置");
                            }

                            // When a rationale is due, the request simply continues.
                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        })
                        .check();

                break;
            }

            // The album entry needs no runtime permission here and calls GalleryFinal directly.
            case R.id.photo: {
                dismiss();
                // 相册选择配置
                FunctionConfig functionConfig = new FunctionConfig.Builder()
                        .e(false)
                        .b(true)
                        .c(true)
                        .c(360)
                        .b(688)
                        .f(true)
                        .i(true)
                        .k(false)
                        .a();
                GalleryFinal.a(REQUEST_PHOTO, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        if (reqeustCode == REQUEST_PHOTO) {
                            // A null or empty list is ignored, so nothing reaches the listener
                            // without a selected image.
                            if (resultList != null && resultList.size() > 0) {
                                System.out.println(resultList.get(0).c());
                                String path = resultList.get(0).c();
                                compressImage(path);
                            }
                        }
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                        ToastUtils.show(context, errorMsg);
                    }
                });
                break;
            }

            // Cancel only closes the sheet.
            case R.id.cancel:
                dismiss();
                break;
        }

    }

    /**
     * Runs Luban on the file at path. On success the listener gets the compressed file's path; on
     * error it gets the untouched original path. onStart logs the source size in whole kilobytes,
     * e.g. 512,000 bytes / 1024 gives 500KB.
     */
    private void compressImage(final String path) {
        Luban.get(context)
                .load(new File(path))
                .a(3)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        System.out.println("开始压缩图片:--");
                        System.out.println("压缩图片前:--" + new File(path).length() / 1024 + "KB" + new File(path).getPath());
                    }

                    @Override
                    public void onSuccess(File file) {
                        System.out.println("压缩图片成功:--" + file.length() / 1024 + "KB" + file.getPath());
                        if (choiceListener != null) {
                            choiceListener.onChoice(file.getPath());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("压缩图片失败:--" + "!");
                        if (choiceListener != null) {
                            choiceListener.onChoice(path);
                        }
                    }
                }).a();
    }


    /**
     * Receives one path per completed pick, either the compressed copy or the original when
     * compression fails.
     */
    public interface CropChoiceListener {
        void onChoice(String path);
    }
}
