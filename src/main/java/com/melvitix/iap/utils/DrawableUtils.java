package com.melvitix.iap.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

public class DrawableUtils {

    private static DrawableUtils instance;

    public static DrawableUtils getInstance() {
        if (instance == null) {
            instance = new DrawableUtils();
            return instance;
        }
        return instance;
    }
	
    /**
     * 图像中每一个像素与一个颜色值关联 改变paint绘制的图像
     * 
     * @param drawable
     * @param paint
     * @return
     */
    private Drawable applyPaint(Drawable drawable, Paint paint) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        Bitmap whiteTransparent = Bitmap.createBitmap(bitmapDrawable.getIntrinsicWidth(),
                bitmapDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteTransparent);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return new BitmapDrawable(whiteTransparent);
    }

    /**
     * Builds a state list with a tinted image for the pressed and enabled state
     * and the original image for the enabled and default states.
     * 
     * @param drawable
     * @return
     */
    private StateListDrawable buildPressedState(Drawable drawable) {
        // state
        StateListDrawable stateDrawable = new StateListDrawable();
        // tint
        Paint paint = new Paint();
        paint.setColor(0x40222222);
        Drawable pressedDrawable = applyPaint(drawable, paint);
        stateDrawable.addState(new int[] {
                android.R.attr.state_pressed, android.R.attr.state_enabled
        }, pressedDrawable);
        stateDrawable.addState(new int[] {
            android.R.attr.state_enabled
        }, drawable);
        stateDrawable.addState(new int[] {

        }, drawable);

        return stateDrawable;
    }

    /**
     * Create a state list that shows a tinted copy of the drawable when the
     * view is pressed
     * 
     * @param drawable
     * @return
     */
    public StateListDrawable createPressedState(Drawable drawable) {
        return buildPressedState(drawable);
    }

    /**
     * 图片框架大小
     * 
     * @param drawable
     * @param newWidth
     * @param newHeight
     * @return
     */
    public Drawable scaleDrawable(Drawable drawable, int newWidth, int newHeight) {

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // creating a bitmap from the drawable we just loaded
        Bitmap bitmap = ImageUtils.getInstance().drawableToBitmap(drawable);
        // scaling matrix to scale the bitmap to the new with and height
        Matrix scaleMatrix = new Matrix();
        if (newWidth == 0) {
            float scaleHeight = (float) newHeight / height;
            scaleMatrix.postScale(scaleHeight, scaleHeight);
        } else if (newHeight == 0) {
            float scaleWidth = (float) newWidth / width;
            scaleMatrix.postScale(scaleWidth, scaleWidth);
        } else {
            float scaleWidth = (float) newWidth / width;
            float scaleHeight = (float) newHeight / height;
            scaleMatrix.postScale(scaleWidth, scaleHeight);
        }
        // creating a new bitmap from the old one using the scaling matrix
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, scaleMatrix, true);
        return new BitmapDrawable(result);
    }

    /**
     * bitmap 转换成 Drawable
     * 
     * @param bitmap
     * @param activity
     * @return
     */
    public Drawable bitmapToImageDrawable(Bitmap bitmap, Activity activity) {
        // create a ImageView object
        ImageView imageView = new ImageView(activity);
        // set the ImageView's Bitmap image
        imageView.setImageBitmap(bitmap);
        // create a Drawable object from ImageView, then return a
        return imageView.getDrawable();
    }

    /**
     * Create a selector that shows a tinted copy of the drawable when the view
     * is pressed, focused, checked or selected
     * 
     * @param drawable
     * @return
     */
    public StateListDrawable createTintedSelector(Drawable drawable) {
        Paint paint = new Paint();
        paint.setColor(0x40000000 | 0x00222222);

        Drawable pressedDrawable = applyPaint(drawable, paint);
        return buildSelector(drawable, pressedDrawable);
    }

    /**
     * Create a selector that shows pressedDrawable when the view is pressed,
     * focused, checked or selected
     * 
     * @param drawable
     * @return
     */
    public StateListDrawable createSelector(Drawable drawable, Drawable pressedDrawable) {
        return buildSelector(drawable, pressedDrawable);
    }

    /**
     * 状态列表：按下、焦点、勾选和选中状态使用 tintDrawable，其余状态使用原图
     * 
     * @param drawable
     * @param tintDrawable
     * @return
     */
    private StateListDrawable buildSelector(Drawable drawable, Drawable tintDrawable) {
        StateListDrawable selector = new StateListDrawable();

        selector.addState(new int[] {
            android.R.attr.state_pressed
        }, tintDrawable);
        selector.addState(new int[] {
            android.R.attr.state_focused
        }, tintDrawable);
        selector.addState(new int[] {
            android.R.attr.state_checked
        }, tintDrawable);
        selector.addState(new int[] {
            android.R.attr.state_selected
        }, tintDrawable);

        selector.addState(new int[] {

        }, drawable);

        return selector;
    }

    /**
     * 根据View构造Bitmap
     * 
     * @param view
     * @return
     */
    public Drawable viewToDrawable(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = null;
        BitmapDrawable drawable = null;
        if (view.getDrawingCache() != null) {
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }

    /**
     * tint图片颜色
     * 
     * @param drawable
     * @param activity
     * @return
     */
    public Drawable tintDrawable(Drawable drawable, Activity activity) {
        Paint paint = new Paint();
        paint.setColor(0x40000000 | 0x00222222);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        Bitmap whiteTransparent = Bitmap.createBitmap(bitmapDrawable.getIntrinsicWidth(),
                bitmapDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteTransparent);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapToImageDrawable(whiteTransparent, activity);
    }

    /**
     * 在图片上写字
     * 
     * @param drawable
     * @param activity
     * @param text
     * @return
     */

    public Drawable drawTextOnDrawable(Drawable drawable, String text, Activity activity) {
        AppLog.logDebug(activity, "在图片上写字:" + text);
        Bitmap bitMap = ImageUtils.getInstance().drawableToBitmap(drawable);
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();

        Bitmap bitmpTexted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas cv = new Canvas(bitmpTexted);
        Paint paint = new Paint();
        cv.drawBitmap(bitMap, 0, 0, paint);// 在 0，0坐标开始画入src
        paint.setColor(Color.RED);
        paint.setTextSize(50.0f);
        cv.drawText(text, (width / 3), (height / 5) * 3, paint);// 在图片上绘制文字
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();// 恢复

        Drawable result = bitmapToImageDrawable(bitmpTexted, activity);

        return result;
    }

    public int getResourceId(Context context, String resourceName, String resourceType) {
        int resourceID = context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
        return resourceID;
    }
}
