/*
 * Downloads images to a net directory on external storage and loads bitmaps either from that
 * directory or straight from the network. downloadFile and loadBitmap build the same path: the
 * external storage path with net appended, followed by getFileName's result, which keeps its
 * leading slash.
 */
package com.melvitix.iap.ui.NetworkPicture;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {
    static String TAG="FileUtil";

    /**
     * 下载网络图片到本地目录。
     *
     * 建议：修改为操作系统本地文件夹。
     */
    public static boolean downloadFile(String url) {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        File file = null;
        try {
            // 确保已加载SD卡
            String state = Environment.getExternalStorageState();
            // When external storage is not mounted nothing is written and false is returned.
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                // 保存到SD卡本地net目录
                File sdDir = Environment.getExternalStorageDirectory();
                File netDir = new File(sdDir.getAbsolutePath() + "net");
                if (!netDir.exists()) {
                    netDir.mkdirs();
                }
                // 文件名
                String filename = getFileName(url);
                // The empty file is created before connecting; if any later step throws, the catch
                // deletes it so no partial image is left behind.
                file = new File(netDir, filename);
                if (!file.exists()) {
                    file.createNewFile();
                }
                URL imgUrl = new URL(url);
                conn = (HttpURLConnection) imgUrl.openConnection();
                conn.connect();
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = -1;
                // Copies in 1024-byte chunks until read returns -1; true is returned only after
                // the whole stream has been written.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            return false;
        } finally {

            // 非常一定要注意关闭
            if (is != null) {
                // Each close sits in its own try so one failure does not stop the file stream from
                // closing or the connection from disconnecting.
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 获取文件名
     */
    public static String getFileName(String url) {
        // Keeps everything from the last slash on, e.g. a url ending in /pic.png gives /pic.png; a
        // url with no slash makes substring(-1) throw.
        return url.substring(url.lastIndexOf("/"));
    }

    /**
     * 解码本地图片文件
     * @param MaxWidth 最大宽
     * @param maxHeight 最大高
     */
    public static Bitmap decodeLocalFile(File file, int MaxWidth,int maxHeight) {
        Bitmap bmp=null;
        try {
            // Any exception from decoding is printed and turns into a null result.
            bmp = BitmapUtils.decodeSampledFile(file, MaxWidth, maxHeight);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bmp;


    }

    /**
     * 加载图片，如果本地不存在，则下载。
     */
    public static Bitmap loadBitmap(String url, int maxWidth, int maxHeight) {
        Bitmap bmp;
        String filename = getFileName(url);

        String state = Environment.getExternalStorageState();
        // 如果有卡就从卡里获取
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdDir = Environment.getExternalStorageDirectory();
            File netDir = new File(sdDir.getAbsolutePath() + "net");
            String path = netDir + filename;
            File file = new File(path);
            // A saved file is decoded with sampling; otherwise the image is fetched into memory at
            // full size without being written to disk.
            if (file.exists()) {
                bmp = decodeLocalFile(file, maxWidth, maxHeight);
            } else {
                bmp = BitmapUtils.downloadBitmap(url, maxWidth, maxHeight);

            }
        } else {
            bmp = BitmapUtils.downloadBitmap(url, maxWidth, maxHeight);
        }
        return bmp;


    }
}
