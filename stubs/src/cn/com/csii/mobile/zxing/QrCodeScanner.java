package cn.com.csii.mobile.zxing;

import android.app.Activity;

import cn.com.csii.mobile.zxing.callback.ScanResultCallback;

/**
 * Stand-in for the CSII QR code library's camera scanner (not served by a registry). The camera is a
 * device, so this is a plain stand-in: startScan answers, on the activity's main thread, with the text
 * a run or test gave setNextResult (each text is answered once); with none given, nothing is scanned
 * and the callback is not called, as when the user leaves the scanner.
 */
public class QrCodeScanner {
    private static String nextResult;
    private final Activity activity;

    public QrCodeScanner(Activity activity) {
        this.activity = activity;
    }

    /** The text the next scan reads (the stand-in for the camera). */
    public static synchronized void setNextResult(String text) {
        nextResult = text;
    }

    public void startScan(final ScanResultCallback callback) {
        final String result;
        synchronized (QrCodeScanner.class) {
            result = nextResult;
            nextResult = null;
        }
        if (result != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onScanResult(result);
                }
            });
        }
    }
}
