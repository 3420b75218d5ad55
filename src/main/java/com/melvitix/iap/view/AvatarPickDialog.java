/*
 * Shows a full-width bottom sheet with camera, album and cancel entries, and turns the user's pick
 * into an image file path for a PhotoChoiceListener. A camera tap first checks the CAMERA
 * permission through Dexter. Only after a grant does it call GalleryFinal with REQUEST_CAMERA. An
 * album tap calls GalleryFinal with REQUEST_PHOTO and no permission check. Either success callback
 * passes the first result's path to compressImage, which runs Luban and reports the compressed
 * path, or the original path when compression fails. saveIcon, loadBitmap and toCircleBitmap are
 * separate bitmap helpers that share no state with the picking flow.
 */
package com.melvitix.iap.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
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
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.DialogUtils;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AvatarPickDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to reach system services and to inflate the layout. In the camera branch it is also
     * cast to Activity for Dexter, so passing a context that is not an Activity makes that tap
     * throw ClassCastException.
     */
    Context context;

    private TextView cameraView;
    private TextView photoView;
    private TextView cancelView;
    /**
     * Read only when compression finishes, so setting it any time before then takes effect. If it
     * is null, the resulting path is silently dropped.
     */
    private PhotoChoiceListener choiceListener;

    /**
     * Each success callback compares the request code it receives with its own constant and
     * ignores any other code, so the two values must stay different.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_PHOTO = 1002;

    /**
     * Overwritten by every newInstance call, so it refers to the most recently created dialog.
     * Nothing in this class clears it.
     */
    static AvatarPickDialog instance;

    /**
     * Returns this so the setup can be chained, e.g.
     * newInstance(ctx).setOnChoiceListener(l).show().
     */
    public AvatarPickDialog setOnChoiceListener(PhotoChoiceListener listener) {
        this.choiceListener = listener;
        return this;
    }

    public static AvatarPickDialog newInstance(Context context) {
        instance = new AvatarPickDialog(context);
        return instance;
    }

    public AvatarPickDialog(Context context) {
        super(context, R.style.umeng_socialize_popup_dialog);
        this.context = context;
    }

    /**
     * Pins the window to the bottom of the screen and sizes the content to the full screen width.
     * On a 1080-pixel-wide display the root view gets LayoutParams of 1080 by WRAP_CONTENT. All
     * three entries route their clicks to onClick in this class, and a touch outside the sheet
     * closes it.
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
     * Dispatches on the clicked view's id. Each branch dismisses the sheet first, so it is gone
     * whatever the later permission or picker step does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.camera: {
                dismiss();
                // Dexter needs an Activity, hence the cast. check() starts the permission request,
                // and the outcome arrives through the listener methods below.
                Dexter.withActivity((Activity) context)
                        .withPermission(android.Manifest.permission.CAMERA)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {

                                // 拍照配置
                                FunctionConfig functionConfig = new FunctionConfig.Builder()
                                        .e(true)
                                        .b(true)
                                        .c(true)
                                        .f(true)
                                        .i(true)
                                        .k(true)
                                        .a();
                                // Runs only after the grant. The builder configuration above and
                                // REQUEST_CAMERA are passed together, so the callback can
                                // recognise its own result.
                                GalleryFinal.c(REQUEST_CAMERA, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                                    @Override
                                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                        // Takes the first entry of the result list and hands its
                                        // path to compressImage. Results under any other request
                                        // code are ignored.
                                        if (reqeustCode == REQUEST_CAMERA) {
                                            System.out.println(resultList.get(0).c());
                                            String path = resultList.get(0).c();
                                            compressImage(path);
                                        }
                                    }

                                    @Override
                                    public void onHanlderFailure(int requestCode, String errorMsg) {
                                        // Shows the error text as a toast. No path reaches the
                                        // listener in this case.
                                        ToastUtils.show(context, errorMsg);
                                    }
                                });

                            }

                            // On a denial no picker opens. A titled dialog tells the user to grant
                            // the permission in system settings, and the single listener attached
                            // to it only closes that dialog.
                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                b_2 dialog = DialogUtils.createTitledDialog(context, "相机权限被禁止,该功能无法使用\n如要使用,请前往设置进行授权");
                                dialog
                                        .g(1)
                                        .a(new String[]{"确定"})
                                        .c(14);
                                final b_2 finalDialog = dialog;
                                dialog.a(new OnBtnClickL[]{
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                finalDialog.cancel();
                                            }
                                        }
                                });
                                dialog.show();
                            }

                            // Dexter keeps the request pending until the token is used, so each of
                            // the two listeners calls it once. The first closes the dialog and
                            // cancels the request. The second closes it and continues, which lets
                            // the system permission prompt appear.
                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                                // 询问权限
                                b_2 dialog = DialogUtils.createTitledDialog(context, "相机权限被禁止,我们需要这个权限,请允许它");
                                dialog
                                        .g(2)
                                        .a(new String[]{"取消", "确定"})
                                        .c(14);
                                final b_2 finalDialog = dialog;
                                final PermissionToken finalToken = token;
                                dialog.a(new OnBtnClickL[]{
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                finalDialog.cancel();
                                                finalToken.cancelPermissionRequest();
                                            }
                                        },
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                finalDialog.cancel();
                                                finalToken.continuePermissionRequest();
                                            }
                                        }});
                                dialog.show();
                            }
                        })
                        .check();
                break;
            }

            // Album branch: no runtime permission is requested here. The builder configuration
            // differs from the camera one only in its first flag, which is false instead of true.
            case R.id.photo: {
                dismiss();

                // 相册选择配置
                FunctionConfig functionConfig = new FunctionConfig.Builder()
                        .e(false)
                        .b(true)
                        .c(true)
                        .f(true)
                        .i(true)
                        .k(true)
                        .a();
                ImageLoader imageLoader = new ImageLoader() {
                    @Override
                    public void displayImage(Activity activity, String url, GFImageView imageView, Drawable defaultDrawable, int width, int height) {}

                    @Override
                    public void clearMemoryCache() {}
                };
                GalleryFinal.a(REQUEST_PHOTO, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        if (reqeustCode == REQUEST_PHOTO) {

                            // A null or empty result list is skipped, so an empty selection never
                            // reaches the listener.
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

            // Cancel only closes the sheet, and the listener is not called.
            case R.id.cancel:
                dismiss();
                break;
        }

    }

    /**
     * Compresses the file at path with Luban and reports through choiceListener. onSuccess passes
     * the compressed file's path. onError falls back to the original path, so a set listener gets
     * a usable path either way. onStart only logs the source size using integer division by 1024,
     * e.g. a 2,560,000-byte file logs 2500KB.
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
     * Receives one file path per completed pick: either the compressed copy or, when compression
     * fails, the original file.
     */
    public interface PhotoChoiceListener {
        void onChoice(String path);
    }

    /**
     * Writes icon as a JPEG at quality 80 to the fixed file myicon.jpg under the w65/icon_bitmap
     * folder of external storage, and returns that file. Every call overwrites the same file. The
     * folder is created first when it is missing. An IOException from opening or writing the file
     * propagates to the caller.
     */
    public File saveIcon(Bitmap icon) throws IOException {
        String iconPath = Environment.getExternalStorageDirectory().toString() + "/w65/icon_bitmap/";
        File iconFile = null;
        File dir = new File(iconPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        iconFile = new File(iconPath + "myicon.jpg");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(iconFile));
        // The finally block closes the stream even when compress or flush throws, so the file
        // handle is released on every path.
        try {
            icon.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return iconFile;
    }

    /**
     * Returns the decoded bitmap, or null when the file does not exist or BitmapFactory cannot
     * decode it. Any exception thrown along the way is discarded by the empty catch, which also
     * yields null.
     */
    public Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Scales the input to 200 by 200 pixels without keeping its aspect ratio. It then paints the
     * image through a clamped BitmapShader as a circle of radius round centred at (round +
     * deviationY, round + deviationY). With round 100 and deviationY 0, the centre is (100, 100)
     * and the circle touches all four edges of the ARGB_8888 output. Pixels outside the circle
     * stay transparent, as in the newly created bitmap.
     */
    public Bitmap toCircleBitmap(Bitmap bitmap) {
        int deviationY = 0;
        // For the circle to fill the output, round must stay half of width and height, and those
        // must match the scale size below. A 300-pixel result would need 300, 300 and 150.
        int round = 100;
        int width = 200;
        int height = 200;
        bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(round + deviationY, round + deviationY, round, paint);
        return output;
    }
}
