/*
 * Bitmap helpers: a network download decoded at full size, a two-pass sampled decode of a local
 * file, matrix scaling, sample-size calculation, and conversion between Drawable and Bitmap.
 * decodeSampledFile first reads only the image bounds, feeds them to calculateInSampleSize, then
 * decodes with the resulting factor.
 */
package com.melvitix.iap.ui.NetworkPicture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BitmapUtils {

    /**
     * 通过网络获取Bitmap
     * @param url 网络地址
     * @param maxWidth 最大宽
     * @param maxHeight 最大高
     */
    public static Bitmap downloadBitmap(String url, int maxWidth, int maxHeight) {

        InputStream is = null;
        BitmapFactory.Options options;
        try {
            URL imgUrl = new URL(url);
            URLConnection openConnection = imgUrl.openConnection();
            openConnection.setDoInput(true);
            openConnection.connect();

            is = openConnection.getInputStream();

            options = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution; any exception, from connecting or
            // decoding, makes the method return null, and the stream is closed in the finally
            // block either way.
            options.inSampleSize = 1;
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {

                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }


    }


    /**
     * 降低分辨率加载Bitmap
     * @param file 本地文件
     * @param maxWidth 最大宽
     * @param maxHeight 最大高
     */
    public static Bitmap decodeSampledFile(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // Two is added to the computed factor, so a calculated sample of 2 decodes at 4, a quarter
        // of each dimension.
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight)+2;
        options.inJustDecodeBounds = false;
        options.inDither = false;
        Bitmap sampleBitmap = BitmapFactory.decodeFile(file.getPath(), options);
        return sampleBitmap;
    }

    /**
     * 将Bitmap缩放到指定宽高
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so the aspect ratio can change: a 200x100 bitmap scaled
        // to 100x100 gets sx 0.5 and sy 1.0.
        float sx = (float) width / w;
        float sy = (float) height / h;
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 压缩尺寸取值比
     * @param reqWidth 最大宽
     * @param reqHeight 最大高
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        double width = options.outWidth;
        double height = options.outHeight;
        int widthSample, heightSample;
        // A value of -1 means no limit for that side; with no width limit the factor comes from
        // the pixel count, e.g. 600x600 against 90000 gives ceil(sqrt(360000 / 90000)) = 2.
        if (reqHeight == -1) {
            heightSample = 1;
        } else {
            heightSample = (int) Math.ceil(Math.sqrt(width * height / reqHeight));
        }
        if (reqWidth == -1) {
            widthSample = 128;
        } else {
            // Both dimensions are divided by the width limit and the smaller quotient is kept,
            // e.g. 1000x800 with reqWidth 200 gives min(5, 4) = 4.
            widthSample = (int) Math.min(Math.floor(width / reqWidth), Math.floor(height / reqWidth));
        }
        if (reqHeight == -1 && reqWidth == -1) {
            inSampleSize=1;
        } else if (reqWidth == -1) {
            inSampleSize = heightSample;
        } else {
            inSampleSize = widthSample;

        }
        // Up to 8 the factor is raised to the next power of two (3 becomes 4, 5 becomes 8); above
        // 8 it is rounded up to a multiple of 8 (10 becomes 16).
        if (inSampleSize <= 8) {
            int sampleSize = 1;
            while (sampleSize < inSampleSize) {
                sampleSize <<= 1;
            }
            inSampleSize = sampleSize;
        } else {
            inSampleSize = (inSampleSize + 7) / 8 * 8;
        }
        return inSampleSize;
    }

    /**
     * Drawable 转换为Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size and uses RGB_565 only for opaque
        // drawables, ARGB_8888 otherwise so transparency is kept.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity()!=PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Bitmap 转换为Drawable
     */
    public static Drawable bitmapToDrawable(Bitmap bitmap){
        BitmapDrawable bd= new BitmapDrawable(bitmap);
        return bd;
    }
}
