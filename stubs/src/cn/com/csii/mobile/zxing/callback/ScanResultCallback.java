package cn.com.csii.mobile.zxing.callback;

/** Stand-in for the CSII QR code library (not served by a registry): receives the scanned text. */
public interface ScanResultCallback {
    void onScanResult(String result);
}
