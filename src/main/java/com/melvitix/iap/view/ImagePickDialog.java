/*
 * Shows a bottom sheet with camera, gallery and cancel choices, then compresses the chosen images
 * one at a time and hands them to an ImageSelectListener. The factory methods store the new dialog
 * in a static field and can seed selectedImages with earlier picks, whose old paths the gallery
 * path passes into the picker config. A camera click first requests the camera permission through
 * Dexter, with a rationale dialog and a denial notice; the gallery path opens a picker directly,
 * and maxSelect chooses which picker call is used. Both paths feed compressPhotos, which walks the
 * result list with Luban and calls the listener once the list is empty. The other public methods
 * are separate bitmap helpers for saving, loading and cropping to a circle.
 */
package com.melvitix.iap.view;

import android.Manifest;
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

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.ImgSelectorBean;
import com.melvitix.iap.utils.DialogUtils;
import com.karumi.dexter.listener.PermissionDeniedResponse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePickDialog extends Dialog implements View.OnClickListener {

    /**
     * Each picker callback checks its own code and ignores results that carry another.
     */
    private static final int REQUEST_CODE_CAMERA = 1001;
    private static final int REQUEST_CODE_PHOTO = 1002;

    Context context;

    /**
     * Holds the picks seeded by createWithImages and receives each compressed result; the whole
     * list goes to the listener.
     */
    List<ImgSelectorBean> selectedImages = new ArrayList<ImgSelectorBean>();

    private TextView cameraButton;
    private TextView photoButton;
    private TextView cancelButton;

    private ImageSelectListener selectListener;

    /**
     * Replaced on every create call, so it refers to the latest dialog only.
     */
    static ImagePickDialog instance;

    /**
     * Passed into the picker configs; in the gallery path, 1 selects one picker call and any other
     * value the other.
     */
    private int maxSelect = 1;

    public static ImagePickDialog create(Context context) {
        instance = new ImagePickDialog(context);
        return instance;
    }

    public static ImagePickDialog createWithImages(Context context, List<ImgSelectorBean> images, int maxSelect) {
        instance = new ImagePickDialog(context);
        instance.selectedImages.clear();
        for (ImgSelectorBean image : images) {
            instance.selectedImages.add(image);
        }
        instance.maxSelect = maxSelect; //根据maxSelect多选
        return instance;
    }

    public ImagePickDialog setListener(ImageSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    public ImagePickDialog(Context context) {
        super(context, R.style.umeng_socialize_popup_dialog);
        this.context = context;
    }

    /**
     * The width comes from the display metrics, so the sheet spans the full screen width; with
     * bottom gravity it sits at the bottom edge.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.umeng_socialize_popup_dialog);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_bottom, null);

        cameraButton = (TextView) view.findViewById(R.id.camera);
        photoButton = (TextView) view.findViewById(R.id.photo);
        cancelButton = (TextView) view.findViewById(R.id.cancel);

        cameraButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setContentView(view, layoutParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera:
                this.dismiss();
                // The context is cast to Activity here, so this dialog must be created with an
                // Activity context or the camera click throws ClassCastException.
                com.karumi.dexter.Dexter.withActivity((Activity) context).withPermission(Manifest.permission.CAMERA)
                        .withListener(new com.karumi.dexter.listener.single.PermissionListener() {
                            @Override
                            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {

                                // Runs only after the permission is granted; the result callback
                                // checks the request code before compressing.
                                cn.finalteam.galleryfinal.GalleryFinal.c(REQUEST_CODE_CAMERA, new cn.finalteam.galleryfinal.FunctionConfig.Builder().e(true).b(false).a(maxSelect).c(false).a(), new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
                                    @Override
                                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                                        // selectedImages is not cleared here, unlike in the
                                        // gallery path, so a camera photo is added after any
                                        // images seeded by createWithImages.
                                        if (requestCode == REQUEST_CODE_CAMERA) {
                                            System.out.println(resultList.get(0).c());
                                            resultList.get(0).c();
                                            compressPhotos(resultList);
                                        }

                                    }

                                    @Override
                                    public void onHanlderFailure(int i, String s) {
                                        // Picker failures only show the message; the listener is
                                        // not called.
                                        ToastUtils.show(context, s);
                                    }
                                });
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                // Denial only informs the user: a one-button dialog closes itself
                                // and no picker opens.
                                final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(context, "相机权限被禁止,该功能无法使用\n如要使用,请前往设置进行授权");
                                dialog.g(1).a("确定")
                                        .c(14.0f);
                                dialog.a(new com.flyco.dialog.b.a_2() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.cancel();
                                    }
                                });
                                dialog.show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest request, final com.karumi.dexter.PermissionToken token) {
                                // The rationale dialog's first button cancels the pending request
                                // through the token, and the second continues it.
                                final com.flyco.dialog.d.b_2 dialog = DialogUtils.createTitledDialog(context, "相机权限被禁止,我们需要这个权限,请允许它");
                                dialog.g(2).a("取消", "确定")
                                        .c(14.0f);
                                dialog.a(new com.flyco.dialog.b.a_2() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.cancel();
                                        token.cancelPermissionRequest();
                                    }
                                }, new com.flyco.dialog.b.a_2() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.cancel();
                                        token.continuePermissionRequest();
                                    }
                                });
                                dialog.show();
                            }
                        })
                        .check();

                break;
            case R.id.photo:
                this.dismiss();
                // Collects the old path of each seeded image for the picker config.
                ArrayList<String> images = new ArrayList<>();
                for (ImgSelectorBean img : selectedImages) {
                    images.add(img.getImgOldPath());
                }
                cn.finalteam.galleryfinal.FunctionConfig galleryConfig = new cn.finalteam.galleryfinal.FunctionConfig.Builder().e(false).b(false).c(false).a(images).a(maxSelect).a();
                ImageLoader imageLoader = new ImageLoader() {
                    @Override
                    public void a(Activity activity, String imagePath, GFImageView imageView, Drawable mDefaultDrawable, final int width, final int height) {

                    }

                    @Override
                    public void a() {

                    }
                };

                // Both branches share the same result handling and differ only in the picker call.
                if (maxSelect == 1) {
                    cn.finalteam.galleryfinal.GalleryFinal.a(REQUEST_CODE_PHOTO, galleryConfig, new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                            // Null or empty results are ignored. Clearing selectedImages before
                            // compressing makes the picker's result replace the seeded list
                            // instead of adding to it.
                            if (requestCode == REQUEST_CODE_PHOTO && resultList != null && resultList.size() > 0) {

                                System.out.println(resultList.get(0).c());
                                resultList.get(0).c();
                                selectedImages.clear();
                                compressPhotos(resultList);
                            }
                        }

                        @Override
                        public void onHanlderFailure(int i, String s) {
                            ToastUtils.show(context, s);
                        }
                    });
                } else {
                    cn.finalteam.galleryfinal.GalleryFinal.b(REQUEST_CODE_PHOTO, galleryConfig, new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                            if (requestCode == REQUEST_CODE_PHOTO && resultList != null && resultList.size() > 0) {

                                System.out.println(resultList.get(0).c());
                                resultList.get(0).c();
                                selectedImages.clear();
                                compressPhotos(resultList);
                            }
                        }

                        @Override
                        public void onHanlderFailure(int i, String s) {
                            ToastUtils.show(context, s);
                        }
                    });
                }

                break;
            case R.id.cancel:
                this.dismiss();
                break;
        }
    }

    //压缩图片
    private void compressPhotos(final List<PhotoInfo> photos) {
        // Recurses through the list: it compresses the first photo, and the callback adds the
        // entry, removes that photo and calls this method again on the shorter list. When the list
        // is empty, the listener gets selectedImages. Example: [A, B] compresses A and recurses on
        // [B], then compresses B and recurses on []. The listener is called once with both
        // entries. The list passed in is emptied in place.
        if (photos.size() >= 1) {

            final PhotoInfo photoInfo = photos.get(0);

            top.zibin.luban.Luban.get(context).load(new File(photoInfo.c()))
                    .a(3)
                    .setCompressListener(new top.zibin.luban.OnCompressListener() {
                        @Override
                        public void onStart() {

                            // 压缩开始前调用，可以在方法内启动 loading UI
                            System.out.println("开始压缩图片:--");
                            System.out.println("压缩图片前:--" + new File(photoInfo.c()).length() / 1024 + "KB" + new File(photoInfo.c()).getPath());
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            System.out.println("压缩图片成功:--" + file.length() / 1024 + "KB" + file.getPath());
                            // Built from the compressed file's path and the photo's c() value.
                            ImgSelectorBean imgPath = new ImgSelectorBean(file.getPath(), photoInfo.c());
                            selectedImages.add(imgPath);
                            photos.remove(photoInfo);
                            compressPhotos(photos);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用

                            System.out.println("压缩图片失败:--!");

                            // On failure the photo's own c() value fills both fields, so every
                            // photo still yields one entry and the chain keeps going.
                            ImgSelectorBean imgPath = new ImgSelectorBean(photoInfo.c(), photoInfo.c());
                            selectedImages.add(imgPath);
                            photos.remove(photoInfo);
                            compressPhotos(photos);
                        }
                    })
                    .a();

        } else {
            // With no listener set, nothing is reported, though selectedImages keeps the entries.
            if (selectListener != null) {
                selectListener.onImagesSelected(selectedImages);
            }
        }
    }

    /**
     * Called once per pick, after every photo has been either compressed or handled as a failure.
     */
    public interface ImageSelectListener {
        void onImagesSelected(List<ImgSelectorBean> selected);
    }

    public File saveBitmapToFile(Bitmap bitmap) throws IOException {
        // Saves to a fixed folder and file name under external storage, so each call overwrites
        // the previous file. The folder is created first if missing.
        String strDirectory = Environment.getExternalStorageDirectory().toString() + "/w65/icon_bitmap/"; //要保存的地址
        //新建文件夹
        File f = new File(strDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }

        //将Bitmap转换成文件保存到sd卡
        File file = new File(strDirectory + "myicon.jpg"); //我这里保存的是jpg格式的文件
        BufferedOutputStream bos = null;
        bos = new BufferedOutputStream(new FileOutputStream(file));
        // JPEG at quality 80. An IOException from opening or writing reaches the caller.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        return file;
    }

    //本地加载图片
    public Bitmap loadBitmap(String path) {

        // Returns null when the file does not exist, when decoding fails, or when any exception is
        // thrown.
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Scales to 200x200 without keeping the aspect ratio, then paints a circle of radius 100
     * centred on a new ARGB_8888 bitmap, using the scaled image as a clamped shader. Pixels
     * outside the circle stay transparent.
     */
    public Bitmap toCircleBitmap(Bitmap myBitmap) {

        final int width = 200;

        Bitmap bitmap=Bitmap.createScaledBitmap(myBitmap,width,width,true);
        Bitmap output = Bitmap.createBitmap(width , width , Bitmap.Config.ARGB_8888);
        //创建一个和缩放后图片一样大小位图
        Canvas canvas = new Canvas(output);
        //创建帆布，绘制工具
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //创建画笔，抗锯齿
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        //设置着色器
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        //绘制圆形
        return output;
    }

}
