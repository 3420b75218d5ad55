/*
 * Keeps a downloaded app file in the package's cache directory in step with a record in
 * CacheInfoStore. The three-argument constructor derives the file name and URL from the AppUrl
 * field and builds a loading dialog. verifyCache then shows that dialog. If the file is absent,
 * has no record, or differs from the record in length or MD5, verifyCache downloads the file again
 * through Network and rewrites the record. Results reach the caller through CacheCheckListener.
 * clearExpiredCaches does not use that state: it removes files and records that
 * DateUtil.hasDaysPassed judges 30 days past their last access.
 */
package com.melvitix.iap.core;

import android.content.Context;

import com.melvitix.framework.cache.CacheFileUtil;
import com.melvitix.framework.cache.CacheInfoStore;
import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.util.LogUtil;
import com.melvitix.iap.utils.DateUtil;
import com.melvitix.iap.view.LoadingProgressDialog;
import com.melvitix.network.Network;
import com.squareup.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONObject;

public class CacheFileChecker {
    private final String tag = "CacheChecker";
    private final int expireDays = 30;
    private Context context;
    private String fileName;
    private String fileUrl;
    private CacheCheckListener listener;
    private LoadingProgressDialog loadingDialog;

    /**
     * Leaves every field null, which suits clearExpiredCaches because it takes its own context.
     * verifyCache on such an instance returns at its guard with no callback, since listener is
     * null as well.
     */
    public CacheFileChecker() {
    }

    /**
     * Reads the URL from AppUrl; Title is optional and gives an empty dialog title when absent.
     */
    public CacheFileChecker(Context context, JSONObject appJson, CacheCheckListener listener) {
        this.context = context;
        try {
            URI fileUri = new URI(appJson.optString("AppUrl"));
            this.fileName = fileUri.getPath().substring(fileUri.getPath().lastIndexOf("/") + 1);
            this.fileUrl = appJson.optString("AppUrl");
            this.listener = listener;
            this.loadingDialog = new LoadingProgressDialog(
                    context,
                    appJson.has("Title") ? appJson.optString("Title") : ""
            );
            LogUtil.logDebug("CacheChecker", "下载地址：" + this.fileUrl);
            LogUtil.logDebug("CacheChecker", "下载地址资源路径：" + fileUri.getPath());
            LogUtil.logDebug("CacheChecker", "下载资源：" + this.fileName);
        } catch (URISyntaxException e) {
            // After a malformed URL only the listener is kept, so fileName and loadingDialog stay
            // null and verifyCache reports the problem through onError instead of downloading.
            e.printStackTrace();
            this.listener = listener;
        }
    }

    /**
     * Walks every stored record and depends only on the given context; each expired entry loses
     * both its file and its database row.
     */
    public void clearExpiredCaches(Context context) {
        List<CacheFileInfo> cacheFileInfoList = CacheInfoStore.getInstance(context).getAll();
        String currentTime = DateUtil.nowString();
        LogUtil.logDebug("CacheChecker", "定期检测所有缓存文件：检测开始");
        LogUtil.logDebug("CacheChecker", "定期检测所有缓存文件：当前时间:" + currentTime);
        LogUtil.logDebug("CacheChecker", "检测轻应用日期规定使用间隔:30天");
        LogUtil.logDebug("CacheChecker", "===================================================");
        if (cacheFileInfoList == null || cacheFileInfoList.size() == 0) {
            LogUtil.logDebug("CacheChecker", "检测轻应用检测结果：缓存数据库无缓存记录,即未使用过轻应用,不处理");
        } else {
            for (CacheFileInfo info : cacheFileInfoList) {
                String lastAccessTime = info.getFileLastAccessTime();
                LogUtil.logDebug("CacheChecker", "检测轻应用:" + info.getFileName());
                LogUtil.logDebug("CacheChecker", "检测轻应用最后使用时间:" + lastAccessTime);
                // Uses a fixed 30-day threshold, measured from the stored last-access string to
                // now; records written by downloadCacheFile hold a DateUtil.nowString value.
                if (DateUtil.hasDaysPassed(lastAccessTime, currentTime, 30)) {
                    LogUtil.logDebug("CacheChecker", "检测轻应用检测结果:达到使用间隔,开始清除");
                    File file = new File(CacheFileUtil.getInstance().getCacheDir(context.getPackageName()) + File.separator + info.getFileName());
                    if (file.exists()) {
                        file.delete();
                        LogUtil.logDebug("CacheChecker", "检测轻应用文件是否存在：缓存文件存在,将其删除");
                    } else {
                        LogUtil.logDebug("CacheChecker", "检测轻应用文件是否存在：缓存文件不存在");
                    }
                    // The row is removed even when the file is already gone, so stale rows do not
                    // linger after the file was deleted elsewhere.
                    CacheInfoStore.getInstance(context).deleteByName(info.getFileName());
                    LogUtil.logDebug("CacheChecker", "检测轻应用删除记录信息");
                } else {
                    LogUtil.logDebug("CacheChecker", "检测轻应用检测结果:未达使用间隔,不处理");
                }
                LogUtil.logDebug("CacheChecker", "*********************************************");
            }
        }
        LogUtil.logDebug("CacheChecker", "=====================================================");
        LogUtil.logDebug("CacheChecker", "定期检测所有缓存文件：检测结束");
    }


    /*
     * 缓存检测逻辑
     *      1.文件是否存在
     *          存在 ↓
     *          不存在 调用 downloadCacheFile() 方法下载缓存
     *      2.文件存在，从本地获取缓存信息
     *          信息存在 ↓
     *          缓存信息不存在 调用 downloadCacheFile() 方法下载缓存
     *      3.文件被篡改和污损判断
     *          计算本地缓存的大小和MD5与缓存记录的大小和MD5对比
     *              相同   ↓
     *              不同   调用 downloadCacheFile() 方法下载缓存
     *      4.一切正常，完成检测
     *          缓存检测回调:onSuccess()
     *
     */
    public void verifyCache() {
        // Catches the malformed-URL case from the constructor before the dialog or context is
        // touched.
        if (this.fileName == null || loadingDialog == null) {
            if (listener != null) {
                listener.onError(new Exception("下载地址格式错误"));
            }
            return;
        }
        // loading
        loadingDialog.show();
        // 1.文件是否存在
        if (!CacheFileUtil.getInstance().isFileExists(context.getPackageName(), this.fileName)) {
            // 文件不存在
            LogUtil.logDebug(tag, "缓存文件是否存在检测：不存在");
            // The dialog stays up here; the download callbacks dismiss it.
            downloadCacheFile();
        } else {
            // 文件存在,接下来从本地缓存信息数据库获取缓存信息
            CacheFileInfo cacheInfo = CacheInfoStore.getInstance(context).findByName(this.fileName);
            // 缓存数据库信息不存在,请重新下载
            if (cacheInfo == null) {
                LogUtil.logDebug(tag, "缓存文件篡改检测---本地数据库记录信息：无缓存信息");
                downloadCacheFile();
            } else {
                // The stored password is masked in the log.
                LogUtil.logDebug(tag, "缓存文件篡改检测---本地数据库记录信息：md5="
                        + cacheInfo.getFileMD5() + ";  length=" + cacheInfo.getFileLenth()
                        + ";  pwd=***" + ";  lastAccessTime=" + cacheInfo.getFileLastAccessTime());
                // 缓存数据库信息存在
                // 从本地文件判断更新或完整性
                File file = new File(CacheFileUtil.getInstance().getCacheDir(context.getPackageName()) + File.separator + this.fileName);
                // Length is compared as text: a 2048-byte file gives "2048", the same form
                // buildCacheInfo stores, so a just-downloaded file passes. Size is checked first,
                // and the MD5 comparison runs only when the sizes agree.
                LogUtil.logDebug(tag, "缓存文件篡改检测---本地缓存信息：md5="
                        + CacheFileUtil.getInstance().getFileMD5(file) + ";  length=" + String.valueOf(file.length()));
                // 判断文件大小
                if (!String.valueOf(file.length()).equals(cacheInfo.getFileLenth())) {
                    LogUtil.logDebug(tag, "缓存文件篡改检测---缓存文件大小不一致认定被篡改");
                    // 判断为文件被篡改需要重新下载
                    downloadCacheFile();
                } else if (!CacheFileUtil.getInstance().getFileMD5(file).equals(cacheInfo.getFileMD5())) {
                    // 判断缓存文件完整性,MD5是否一致
                    LogUtil.logDebug(tag, "缓存文件篡改检测---缓存文件MD5不一致认定被篡改");
                    // 判断为文件被篡改需要重新下载
                    downloadCacheFile();
                } else {
                    // 缓存文件检测完毕，调用可用成功回调
                    if (listener != null) {
                        LogUtil.logDebug(tag, "缓存文件检测完毕---无问题");
                        loadingDialog.dismiss();
                        listener.onSuccess();
                    } else if (listener == null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            }

        }

    }

    /**
     * 下载缓存文件
     */
    private void downloadCacheFile() {
        // 缓存文件夹是否存在
        if (!CacheFileUtil.getInstance().isCacheDirExists(context.getPackageName())) {
            // 创建文件夹
            CacheFileUtil.getInstance().createCacheDir(context.getPackageName());
            // The directory must exist before writeFile places the stream in it.
            LogUtil.logDebug(tag, "下载缓存文件---缓存目录不存在，进行文件夹创建");
        }
        LogUtil.logDebug(tag, "下载缓存文件---开始下载...");
        // The request is asynchronous: verifyCache returns before any callback below runs, and
        // results reach the caller only through listener.
        Network.getInstance(context).requestGetStreamAsyn(fileUrl, 4, null, new ResultStreamCallback() {
            @Override
            public void downloadProgress(float progress, boolean finish) {
                // Progress arrives as a fraction and is logged as a whole percent, e.g. 0.427
                // becomes 42%.
                super.downloadProgress(progress, finish);
                // 进度条回调
                if (!finish)
                    LogUtil.logDebug(tag, "下载缓存文件---进度：" + (int) (progress * 100) + "%");
                else
                    LogUtil.logDebug(tag, "下载缓存文件---进度：100%");
            }

            // Writes the response stream to the same path that verifyCache checks, named by
            // fileName.
            @Override
            public void onResponse(InputStream stream) {
                // 获取本地文件对象
                File file = new File(CacheFileUtil.getInstance().getCacheDir(context.getPackageName()) + File.separator + CacheFileChecker.this.fileName);
                LogUtil.logDebug(tag, "下载缓存文件---预期存放缓存地址：" + file.getAbsolutePath());
                // 将下载流写入缓存文件
                boolean res = CacheFileUtil.getInstance().writeFile(context.getPackageName(), file, stream);

                if (!res) {
                    // 文件下载失败
                    LogUtil.logDebug(tag, "下载缓存文件---文件下载出现异常");
                    if (listener != null) {
                        // dismiss loading dialog
                        loadingDialog.dismiss();
                        // 文件下载出现异常回调
                        listener.onError(new Exception("文件下载出现异常"));
                    }
                } else {
                    // 文件下载完毕
                    // 更新缓存数据库信息
                    LogUtil.logDebug(tag, "下载缓存文件---文件下载完毕，更新缓存");
                    // This time stamp becomes the last-access time, which restarts the 30-day
                    // window used by clearExpiredCaches.
                    String cacheTime = DateUtil.nowString();
                    LogUtil.logDebug(tag, "下载缓存文件---文件下载完毕,格式化当前时间---" + cacheTime);
                    // updateInfo is keyed by fileName, and the record's length and MD5 are read
                    // from the written file, so the next verifyCache matches unless the file
                    // changes. Fixed password and version strings are stored with it.
                    CacheInfoStore.getInstance(context.getApplicationContext())
                            .updateInfo(buildCacheInfo(fileName, file, "111111", "1.0", cacheTime), fileName);
                    LogUtil.logDebug(tag, "下载缓存文件---文件下载完毕，更新缓存数据库记录");

                    if (listener != null) {
                        // 缓存下载完毕回调
                        LogUtil.logDebug(tag, "下载缓存文件---文件下载完毕，下载流程结束");
                        loadingDialog.dismiss();
                        listener.onSuccess();
                    }
                }
            }

            @Override
            public void onError(Request request, final Exception e) {
                // A network failure follows the same dismiss-then-report order as a failed write.
                if (listener != null) {
                    LogUtil.logDebug(tag, "下载缓存文件---文件下载错误，错误信息：" + e.getMessage());
                    // dismiss loading dialog
                    loadingDialog.dismiss();
                    // 文件下载出现异常回调
                    listener.onError(e);
                } else if (listener == null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Stores the length as a decimal string and the MD5 from CacheFileUtil, the same forms
     * verifyCache compares against.
     */
    private CacheFileInfo buildCacheInfo(String fileName, File file
            , String pwd, String version, String lastAccessTime) {
        CacheFileInfo info = new CacheFileInfo();
        info.setFileName(fileName);
        info.setFileLenth("" + file.length());
        info.setFilePassword(pwd);
        info.setFileMD5(CacheFileUtil.getInstance().getFileMD5(file));
        info.setFileVersion(version);
        info.setFileLastAccessTime(lastAccessTime);
        return info;
    }

    /**
     * onSuccess follows a passed check or a completed download; onError follows a bad URL, a
     * failed write or a network error.
     */
    public interface CacheCheckListener {
        // 缓存验证通过或更新成功
        void onSuccess();

        // 缓存验证或更新失败
        void onError(Exception e);
    }
}
