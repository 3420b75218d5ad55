package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Luban image compressor (not served by a registry), doing the work with Bitmap:
 * get(context).load(file).a(gear).setCompressListener(listener).a() reads the image, scales it down
 * by powers of two until its longer side is at most 1280 px (gear 3) or 1920 px (other gears), and
 * writes it as a JPEG (quality 60 for gear 3, else 80) into the app's cache folder. It runs on its own
 * thread; onStart, then onSuccess(file) or onError(e) come on the main thread. A file that does not start like
 * a JPEG, PNG, GIF, BMP or WEBP image fails as it does on a device (Robolectric's legacy BitmapFactory answers
 * 100x100 for any file).
 */
public class Luban {
    private final Context context;
    private File file;
    private int gear = 1;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban get(Context context) {
        return new Luban(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /** The compression gear. */
    public Luban a(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the compression. */
    public void a() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(out);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        int maxSide = gear == 3 ? 1280 : 1920;
        int quality = gear == 3 ? 60 : 80;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || !startsLikeImage()) {
            throw new IOException("not an image: " + file);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private boolean startsLikeImage() throws IOException {
        byte[] head = new byte[12];
        InputStream in = new FileInputStream(file);
        try {
            if (in.read(head) < head.length) {
                return false;
            }
        } finally {
            in.close();
        }
        String text = new String(head, "ISO-8859-1");
        return (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 || text.startsWith("\u0089PNG") || text.startsWith("GIF8")
                || text.startsWith("BM") || text.startsWith("RIFF") && text.substring(8).equals("WEBP");
    }
}
