/*
 * Downloads a remote PDF and shows it in a PDFView. The address is the "Url" field of the JSON
 * passed in the "RouterData" intent extra. initViews starts the download only when that address is
 * non-empty. The stream callback writes the file as iap.pdf in a pdf folder under the app's data
 * directory, then loads it into the view on the UI thread, while progress callbacks drive the
 * title bar's bottom progress bar. Request tag 4 links the download to onDestroy, which cancels it
 * and then clears the pdf folder, so the saved file lasts only as long as the page.
 */
package com.melvitix.iap.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cn.tzsmk.R;
import com.melvitix.framework.cache.CacheFileUtil;
import com.melvitix.framework.util.LogUtil;
import com.melvitix.iap.click.NoDoubleClickListener;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.JsonHelper;
import com.melvitix.network.Network;
import com.squareup.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.io.InputStream;

/**
 *
 * @Description: pdf文件加载，在线查看远程pdf文件，
 *      退出页面时删除下载的pdf文件（Activity的destory方法中）
 */
public class PDFDecodeActivity extends IAPRootActivity {

    /**
     * Log tag used by every debug message on this page.
     */
    private final String tag = "PDFDecodeActivity";

    private PDFView pdfView;

    /**
     * Remote PDF address read from the launch intent; if it stays empty, no download is started
     * and the view stays blank.
     */
    private String downloadUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected void initTitleBar() {
        // The back arrow closes the page through the stack manager's animated finish instead of a
        // plain finish.
        getTitleBar().setLeftDrawableOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ActivityStackManager.finishActivityWithAnim(PDFDecodeActivity.this);
            }
        });
        getTitleBar().showLeftImage();
        // The bar is made visible before the download begins, so downloadProgress only has to show
        // it again after something has hidden it.
        getTitleBar().showProgressBar();
    }

    @Override
    protected void initViews() {
        pdfView = (PDFView) findViewById(R.id.pdfview);

        // Parses the "RouterData" string as JSON and takes its "Url" field; an empty result is
        // only logged.
        downloadUrl = JsonHelper.getString(JsonHelper.toJsonObject(getIntent().getStringExtra("RouterData")), "Url");

        if (TextUtils.isEmpty(downloadUrl)) {
            LogUtil.logDebug(tag, "远程pdf下载地址为空");
        } else {
            //来自远程服务器的pdf文件
            downloadPdf();
        }
    }

    // 下载pdf文件
    private void downloadPdf() {
        // Private folder under the package's data path: on first use only the folder is created,
        // and on later visits the previous iap.pdf is deleted before a new download starts.
        File file = new File("/data/data/" + getPackageName() + "/pdf");

        if (!file.exists()) {
            LogUtil.logDebug(tag, "下载pdf文件---pdf目录不存在，进行文件夹创建");
            // mkdir creates just this one level and relies on the package data folder already
            // existing.
            file.mkdir();
        } else {
            File file1 = new File("/data/data/" + getPackageName() + "/pdf/iap.pdf");
            if (file1.exists()) {
                LogUtil.logDebug(tag, "下载pdf文件---pdf文件已存在，进行文件删除");
                file1.delete();
            }
        }

        LogUtil.logDebug(tag, "下载pdf文件---开始下载...");
        // The 4 is the request tag that onDestroy passes to cancelRequest; the two values must
        // stay equal or a running download is not cancelled when the page closes.
        Network
                .getInstance(this)
                .requestGetStreamAsyn(
                        downloadUrl,
                        4,
                        null,
                        new ResultStreamCallback() {
                            @Override
                            public void onResponse(InputStream stream) {
                                // Same path that was cleared above, so each download replaces the
                                // single cached iap.pdf.
                                final File file = new File("/data/data/" + getPackageName() + "/pdf/iap.pdf");
                                LogUtil.logDebug(tag, "下载pdf文件---文件下载完毕，准备存放在：" + file.getAbsolutePath());
                                // saveToFile is called before runOnUiThread, so the view is asked
                                // to load only after this call has returned.
                                CacheFileUtil.getInstance().saveToFile(file, stream);
                                LogUtil.logDebug(tag, "下载pdf文件---文件下载完毕，更新pdf目录");
                                // This callback runs on the download thread; the view is loaded on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                pdfView.fromFile(file)
                                        .a(1)
                                        .b(true)
                                        .load();
                                    }
                                });
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                System.out.println("error===" + e.getMessage());
                                // The failure message goes to standard output; hiding the bar and
                                // showing the toast are posted to the UI thread because this
                                // callback comes from the network side.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTitleBar().hideProgressBar();
                                        Toast.makeText(PDFDecodeActivity.this, "pdf文件下载失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void downloadProgress(float progress, boolean done) {
                                super.downloadProgress(progress, done);
                                // Treats progress as a fraction: 0.5 becomes 50, and since the
                                // cast truncates, 0.999 gives 99, so the bar hides only when
                                // progress reaches exactly 1.0.
                                int percent = (int) (progress * 100);
                                if (percent == 100) {
                                    getTitleBar().hideProgressBar();
                                } else {
                                    // Shows the bar again if an earlier 100 or an error hid it,
                                    // before setting the new percentage.
                                    if (getTitleBar().getBottomProgressBar().getVisibility() == View.GONE) {
                                        getTitleBar().showProgressBar();
                                    }
                                    getTitleBar().getBottomProgressBar().setProgress(percent);
                                }
                            }
                        }
                );
    }

    @Override
    protected void onDestroy() {
        // Cancels the download tagged 4 before the folder is scheduled for deletion.
        Network
                .getInstance(this)
                .cancelRequest(4);

        // The delete is posted to this thread's message queue instead of running inline, so it
        // happens after onDestroy has returned; it uses the same pdf folder path as downloadPdf.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                File file = new File("/data/data/" + getPackageName() + "/pdf");
                //递归删除pdf目录下的所有文件
                CommonUtils.deleteRecursive(file);
                LogUtil.logDebug(tag, "递归删除pdf目录下的所有文件");
            }
        });
        super.onDestroy();
    }
}
