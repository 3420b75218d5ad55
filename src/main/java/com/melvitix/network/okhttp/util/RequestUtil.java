package com.melvitix.network.okhttp.util;

import com.melvitix.network.okhttp.callback.ResultCallback;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 *
 * 构建请求: GET 参数拼在地址上, POST 表单/字符串, 上传为 multipart
 */
public class RequestUtil {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static RequestUtil mInstance;

    private RequestUtil() {
    }

    public static RequestUtil getInstance() {
        if (mInstance == null) {
            synchronized (RequestUtil.class) {
                if (mInstance == null) {
                    mInstance = new RequestUtil();
                }
            }
        }
        return mInstance;
    }

    public Request getRequestForGet(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null && params != null) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            httpUrl = urlBuilder.build();
        }
        Request.Builder builder = new Request.Builder();
        if (httpUrl != null) {
            builder.url(httpUrl);
        } else {
            builder.url(url);
        }
        addHeaders(builder, headers);
        return builder.tag(tag).get().build();
    }

    public Request getRequestForPost(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, headers);
        return builder.tag(tag).post(formBuilder.build()).build();
    }

    public Request getRequestForPost(String url, Object tag, String params, Map<String, String> headers) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, params == null ? "" : params);
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, headers);
        return builder.tag(tag).post(body).build();
    }

    public Request getRequestForUpload(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                                       Map<String, File> files, final ResultCallback callback) {
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                if (file != null) {
                    RequestBody fileBody = RequestBody.create(guessMediaType(file.getName()), file);
                    multipartBuilder.addFormDataPart(entry.getKey(), file.getName(), fileBody);
                }
            }
        }
        RequestBody body = multipartBuilder.build();
        if (callback != null) {
            body = new ProgressRequestBody(body, callback);
        }
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, headers);
        return builder.tag(tag).post(body).build();
    }

    private void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private MediaType guessMediaType(String fileName) {
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return MediaType.parse(contentType);
    }

    /**
     * 写请求体时回调上传进度(0~1), 在主线程回调
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody requestBody;
        private final ResultCallback callback;

        ProgressRequestBody(RequestBody requestBody, ResultCallback callback) {
            this.requestBody = requestBody;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long length = contentLength();
            BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
                long bytesWritten = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    final float progress = length > 0 ? (float) bytesWritten / length : 0f;
                    final boolean done = length > 0 && bytesWritten >= length;
                    OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.uploadProgress(progress, done);
                        }
                    });
                }
            });
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        }
    }
}
