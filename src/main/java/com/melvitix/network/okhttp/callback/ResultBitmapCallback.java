/*
 * Callback contract for requests that produce a Bitmap. Subclasses must implement onError and
 * onResponse; onBefore, onAfter and both progress hooks do nothing unless overridden.
 */
package com.melvitix.network.okhttp.callback;

import android.graphics.Bitmap;

import com.squareup.okhttp.Request;

/**
 *
 * Bitmap结果处理
 */
public abstract class ResultBitmapCallback {

    /**
     * Shared no-op instance for callers that need a callback but want no result handling.
     */
    public static final ResultBitmapCallback DEFAULT_RESULT_CALLBACK = new ResultBitmapCallback() {
        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(Bitmap response) {

        }
    };

    public void downloadProgress(float progress, boolean done) {
    }

    public void uploadProgress(float progress, boolean done) {
    }

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(Bitmap response);
}
