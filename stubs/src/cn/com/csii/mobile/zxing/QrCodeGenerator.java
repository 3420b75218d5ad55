package cn.com.csii.mobile.zxing;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for the CSII QR code library (not served by a registry): a QR code bitmap of the text, size x size px, optionally with a logo in the middle (zxing core). */
public class QrCodeGenerator {
    public QrCodeGenerator(Context context) {
    }

    public Bitmap createQrCode(String text, int size) {
        return QrCodes.create(text, size, null);
    }

    public Bitmap createQrCodeWithLogo(String text, int size, Bitmap logo) {
        return QrCodes.create(text, size, logo);
    }
}
