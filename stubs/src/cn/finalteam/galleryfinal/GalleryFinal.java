package cn.finalteam.galleryfinal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Stand-in for the GalleryFinal library (not served by a registry). Taking or picking a photo is a
 * device, so this is a plain stand-in: c (camera), a (pick one) and b (pick several) answer on the
 * main thread with the photo paths a run or test gave setPhotos (at most maxSize of them for b, one
 * for a and c), or with a failure when none were given.
 */
public class GalleryFinal {
    private static List<String> photos = new ArrayList<String>();

    /** The photos the next pick returns (the stand-in for the camera and the gallery). */
    public static void setPhotos(List<String> paths) {
        photos = new ArrayList<String>(paths);
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void c(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        answer(requestCode, 1, callback);
    }

    public static void a(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        answer(requestCode, 1, callback);
    }

    public static void b(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        answer(requestCode, config.maxSize, callback);
    }

    private static void answer(final int requestCode, int max, final OnHanlderResultCallback callback) {
        final List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        for (String path : photos) {
            if (result.size() < max) {
                result.add(new PhotoInfo(path));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isEmpty()) {
                    callback.onHanlderFailure(requestCode, "没有可用的照片");
                } else {
                    callback.onHanlderSuccess(requestCode, result);
                }
            }
        });
    }
}
