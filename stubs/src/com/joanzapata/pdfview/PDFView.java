package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the joanzapata PDF view (not served by a registry), handing the work on to
 * android.graphics.pdf.PdfRenderer: fromFile(file).a(page).b(swipe).load() shows page `page`
 * (1 = first) of the file, drawn to the view's width; with swipe on, a horizontal swipe goes to the
 * next or previous page.
 */
public class PDFView extends View {
    private static final String TAG = "PDFView";
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private Bitmap pageBitmap;
    private int pageIndex;
    private boolean swipeEnabled;
    private float downX;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private boolean swipe = true;

        private Configurator(File file) {
            this.file = file;
        }

        /** The page shown first (1 = first page). */
        public Configurator a(int page) {
            defaultPage = page;
            return this;
        }

        /** Whether a horizontal swipe changes the page. */
        public Configurator b(boolean swipe) {
            this.swipe = swipe;
            return this;
        }

        public void load() {
            open(file, defaultPage - 1, swipe);
        }
    }

    private void open(File file, int page, boolean swipe) {
        close();
        swipeEnabled = swipe;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            showPage(page);
        } catch (IOException | RuntimeException | LinkageError e) {
            // No renderer on this platform (e.g. a JVM host) or an unreadable file: the view stays empty.
            Log.e(TAG, "cannot open " + file, e);
            renderer = null;
            close();
        }
    }

    private void showPage(int index) {
        if (renderer == null || renderer.getPageCount() == 0) {
            return;
        }
        pageIndex = Math.max(0, Math.min(index, renderer.getPageCount() - 1));
        PdfRenderer.Page page = renderer.openPage(pageIndex);
        int width = getWidth() > 0 ? getWidth() : page.getWidth();
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        if (pageBitmap != null) {
            pageBitmap.recycle();
        }
        pageBitmap = bitmap;
        invalidate();
    }

    private void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "close", e);
            }
            descriptor = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap != null) {
            int height = getWidth() * pageBitmap.getHeight() / pageBitmap.getWidth();
            canvas.drawBitmap(pageBitmap, null, new Rect(0, 0, getWidth(), height), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || renderer == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 5f) {
                showPage(dx < 0 ? pageIndex + 1 : pageIndex - 1);
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }
}
