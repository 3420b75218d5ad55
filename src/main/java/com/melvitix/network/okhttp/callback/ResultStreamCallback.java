/*
 * Callback contract for requests that deliver raw InputStream data. OkHttpClientManager calls
 * onBefore first, then onResponse or onError, then onAfter, and also hands the instance to
 * ProgressResponseBody.
 */
package com.melvitix.network.okhttp.callback;

import com.squareup.okhttp.Request;

import java.io.InputStream;

/**
 * 
 * 流数据结果处理
 */
public abstract class ResultStreamCallback {

	/**
	 * Replaces a null callback in executeStreamAsyn.
	 */
	public static final ResultStreamCallback DEFAULT_RESULT_CALLBACK = new ResultStreamCallback() {
		@Override
		public void onError(Request request, Exception e) {

		}

		@Override
		public void onResponse(InputStream response) {

		}
	};
	
	public void downloadProgress(float progress, boolean done){}

	public void uploadProgress(float progress, boolean done){}

	public void onBefore(Request request) {}

	public void onAfter() {}

	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(InputStream response);
}
