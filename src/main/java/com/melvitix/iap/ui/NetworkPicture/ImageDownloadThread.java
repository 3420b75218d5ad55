/*
 * Single background worker that loads image urls queued by getBitmap, caches each result by url
 * and hands it back through a BitmapCallback on the thread that created the instance. Queue and
 * cache are the static collections in BitmapManager. enqueue and the worker loop share the
 * instance lock: enqueue adds and notifies, run removes under the lock and waits when the queue is
 * empty. A load tries the saved file first, then a download to that file, then a direct in-memory
 * download, and finally uses the placeholder.
 */
package com.melvitix.iap.ui.NetworkPicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.tzsmk.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ImageDownloadThread extends Thread {
    public static String tag="ImageDownloadThread";

    public static final boolean DEBUG=true;
    private static ImageDownloadThread instance=null;
    public  List<DownloadTask> queue;
    public static Map<String,Bitmap> imageCache;
    Context context=null;
    private Bitmap placeholder;
    private  ImageDownloadThread(Context context) {
        this.context=context;
        // The placeholder is the launcher icon rendered once; it is what the cache holds for any
        // url that failed to load.
        placeholder= BitmapUtils.drawableToBitmap(this.context.getResources().getDrawable(R.drawable.ic_launcher));
        this.queue=BitmapManager.pendingTasks;
        this.imageCache=BitmapManager.bitmapCache;

    }

    /**
     * 取得实例
     */
    public static ImageDownloadThread getInstance(Context context) {
        // The first call creates and starts the thread; later calls ignore their context and
        // return the same instance.
        if (instance == null) {
            instance=new ImageDownloadThread(context);
            instance.start();
        }
        return instance;
    }

    /**
     * 判断缓存中是否有些值
     */
    public boolean isCached(String key){
        if (imageCache.containsKey(key)) {
            return true;
        } else {
            return false;
        }


    }
    /**
     * 返回Bitmap，或加入队列等待下载
     */
    public Bitmap getBitmap(DownloadTask task) {
        // A miss enqueues the task and returns null, and the bitmap arrives later through the
        // callback; a url requested again before its first load finishes is queued and loaded
        // again.
        if (imageCache.containsKey(task.url)) {
            return imageCache.get(task.url);
        } else {
            // 加入队列
            enqueue(task);
            return null;
        }
    }

    /**
     * 增加任务到队列
     */
    private synchronized void enqueue(DownloadTask task){
        this.queue.add(task);
        notify();
    }




    @Override
    public void run() {
        while (true) {
           // The queue is removed from under the lock. The thread waits only when it finds the
           // queue empty while holding the lock.
           if (this.queue.size() > 0) {
                DownloadTask task;
                synchronized (this) {
                    task = this.queue.remove(0);
                }
                // 保存到缓存中
                Bitmap bitmap = loadBitmap(task.url);
                // A non-null bitmap is stored each time because loadBitmap falls back to the
                // placeholder, so later getBitmap calls for this url hit the cache.
                imageCache.put(task.url, bitmap);
                if (task.callback != null) {
                    Message message = handler.obtainMessage();
                    message.obj = task;
                    handler.sendMessage(message);
                }
            } else {
                // 队列为空，线程等待
                try {
                    synchronized (this) {
                        // A task added between the outer size check and this point is seen here,
                        // so its notify is not missed.
                        if (this.queue.isEmpty()) {
                            wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * A Handler built without a Looper argument binds to the Looper of the constructing thread, so
     * the first getInstance call must come from a thread that has one, and callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            DownloadTask task = (DownloadTask) message.obj;

            Bitmap bitmap = imageCache.get(task.url);
            Log.d(tag, "mHotelImageView\ufffd\ufffd\ufffd\ufffd:position"+task.position + ":" + bitmap);
            task.callback.onBitmapLoaded(bitmap, task.url);


        }
    };

    /**
     * 加载图片
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bmp;
        String filename = FileUtil.getFileName(url);
        // No width limit and a 90000 height limit make the sample factor depend on pixel count, as
        // traced in calculateInSampleSize.
        int  widthMax=-1;
        int heightMax=90000;

        String state = Environment.getExternalStorageState();
        // 如果有卡就从卡里获取
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdDir = Environment.getExternalStorageDirectory();
            File netDir = new File(sdDir.getAbsolutePath() + "net");
            String path = netDir + filename;
            File file = new File(path);
            if (file.exists()) {
                bmp = FileUtil.decodeLocalFile(file,widthMax, heightMax);
            } else {
                //1.下载图片到本地
                if (FileUtil.downloadFile(url)){
                    bmp= FileUtil.decodeLocalFile(file, widthMax, heightMax);
                }else{
                    bmp= BitmapUtils.downloadBitmap(url, widthMax, heightMax);
                }

            }
        } else {
            bmp= BitmapUtils.downloadBitmap(url, widthMax, heightMax);
        }
        if (bmp == null){
            // 加载不到图片，使用默认图片
            bmp=placeholder;
        }
        return bmp;


    }
}
