package com.melvitix.network.okhttp.progress;

import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 *
 * 包装响应体, 读取时回调下载进度(0~1)
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ResultStreamCallback callback;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ResultStreamCallback callback) {
        this.responseBody = responseBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (callback != null) {
                    long length = contentLength();
                    final float progress = bytesRead == -1 ? 1f : length > 0 ? (float) totalBytesRead / length : 0f;
                    final boolean done = bytesRead == -1;
                    OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.downloadProgress(progress, done);
                        }
                    });
                }
                return bytesRead;
            }
        };
    }
}
