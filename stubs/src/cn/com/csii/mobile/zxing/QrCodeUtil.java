package cn.com.csii.mobile.zxing;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for the CSII QR code library (not served by a registry): a QR code bitmap of the text, size x size px (zxing core). */
public class QrCodeUtil {
    public QrCodeUtil(Context context) {
    }

    public Bitmap createQrCode(String text, int size) {
        return QrCodes.create(text, size, null);
    }
}
