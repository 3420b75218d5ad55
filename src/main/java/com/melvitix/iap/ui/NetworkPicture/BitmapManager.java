/*
 * Holds the static task queue and bitmap cache that ImageDownloadThread shares, and offers helpers
 * that recycle bitmaps one at a time or across an array, list or map. Every helper funnels into
 * recycle, which skips null and already recycled bitmaps.
 */
package com.melvitix.iap.ui.NetworkPicture;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapManager {
    static public final boolean  DEBUG=true;
    public static String tag="BitmapManager";
    /**
     * Pending download tasks; ImageDownloadThread uses this same list object as its work queue.
     */
    public static List<DownloadTask> pendingTasks=new ArrayList<DownloadTask>();
    /**
     * Url-keyed cache that ImageDownloadThread fills after each load, holding its placeholder
     * bitmap for urls that failed to load.
     */
    public static Map<String,Bitmap> bitmapCache=new HashMap<String,Bitmap>();

    private BitmapManager() {

    }



    /**
     * 回收bitmapCache
     */
    static public void recycleCache(){
        recycleMap(bitmapCache);
    }

    /**
     * 回收Bitmap
     */
    static public void recycle(Bitmap bitmap) {
        // 回收
        try {
            // The isRecycled check avoids recycling twice, and any exception from recycle is
            // swallowed so the batch helpers keep going.
            if (bitmap != null && !bitmap.isRecycled()) {
                if (DEBUG) {
                    Log.d(tag, "Bitmap\ufffd\u0377\ufffd" + bitmap.toString());
                }
                bitmap.recycle();
            }
        }catch (Exception e){

        }
    }

    /**
     * 把Bitmap数组的元素全部回收
     *
     * @param bitmap
     *            Bitmap数组
     */
    static public void recycleArray(Bitmap[] bitmap) {
        if (bitmap != null) {
            for (Bitmap bitmap2 : bitmap) {
                recycle(bitmap2);
            }
        }
    }

    /**
     * 把Bitmap列表中的元素全部回收
     *
     * @param bitmaps
     *            Bitmap列表
     */
    static public void recycleList(List<Bitmap> bitmaps) {
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                recycle(bitmap);
            }
        }
    }

    /**
     * 把Bitmap列表中的元素全部回收并清空列表
     *
     * @param bitmaps
     *            Bitmap列表
     */

    static public void recycleAndClear(List<Bitmap> bitmaps) {
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                recycle(bitmap);
            }
            // Unlike recycleList, the list is emptied afterwards so it no longer holds the
            // recycled bitmaps.
            bitmaps.clear();
        }
    }

    /**
     * 把Bitmap映射的值元素全部回收
     *
     * @param bitmaps
     *            Bitmap映射
     */
    static public void recycleMap(Map<String, Bitmap> bitmaps) {
        if (bitmaps != null) {
            for (String key : bitmaps.keySet()) {
                recycle(bitmaps.get(key));
            }
        }
    }
}
