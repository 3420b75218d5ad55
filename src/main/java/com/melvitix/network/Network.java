/*
 * Gives the app one request facade over a shared OkHttp client manager, building GET, POST,
 * stream, bitmap and upload requests and running them synchronously or asynchronously. Each method
 * that takes a parameter map first folds in the fixed request parameters, then passes url, tag,
 * params and the stored header map to RequestUtil, and runs the result through
 * OkHttpClientManager. Headers and fixed parameters live in the single instance returned by
 * getInstance, so setter changes apply to every later request from it. Certificate, hostname,
 * cookie, timeout and logging settings go straight to the manager or to static fields, so they
 * apply process-wide.
 */
package com.melvitix.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvitix.network.okhttp.OkLog;
import com.squareup.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultBitmapCallback;
import com.melvitix.network.okhttp.callback.ResultCallback;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.melvitix.network.okhttp.util.RequestUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Network {
    private final static String TAG = "Network";
    /**
     * Headers attached to every request built here. setHeaders replaces this map, and getInstance
     * writes the Cookie entry into whatever map is held at the time.
     */
    private Map<String, String> httpHeaders = new HashMap<String, String>();
    /**
     * Fixed parameters merged into every map-based request. This may be null, which the merge
     * loops check for before iterating.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();
    /**
     * Shared instance, created lazily; getInstance is the only place that assigns it.
     */
    private static Network network = null;

    /**
     * The context argument is not used. The header and parameter maps start empty until
     * getInstance or the setters fill them.
     */
    public Network(Context context) {
    }

    /**
     * 获取实例对象
     */
    public static Network getInstance(Context mContext) {
        // The first call creates the instance and installs default Accept, Accept-Language and
        // Connection headers, but sets no Cookie header on that path. Each later call rebuilds the
        // Cookie value from getCookie and puts it into the current header map, overwriting the
        // previous one. Requests therefore carry the cookie as it stood at the last getInstance
        // call.
        if (network == null) {
            network = new Network(mContext);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept-Language", "zh-CN,zh;q=0.8");
            headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*");
            headers.put("Connection", "Keep-Alive");
            network.setHeaders(headers);
        } else {
            network.getHeaders().put("Cookie", getCookie());
        }
        return network;
    }

    /**
     * 异步的get请求
     */
    public void requestGetAsyn(String url, Object tag, Map<String, String> params, ResultCallback callback) {
        // A null map is replaced so the fixed parameters below have somewhere to go. A non-null
        // map passed by the caller is modified in place and keeps the merged entries afterwards.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Fixed parameters override caller values with the same key: if the caller passes page=1
        // and the fixed map holds page=2, the request sends page=2. Fixed entries whose value is
        // null are skipped, leaving any caller value for that key untouched.
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestGetAsyn---url:" + url);
        OkLog.d(TAG, "requestGetAsyn---params:" + params);
        // The tag is attached to the request, and the same tag object is what cancelRequest hands
        // to the manager. The whole header map goes along, including any Cookie entry written by
        // getInstance.
        Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);
        // Returns at once; the result and any error reach the caller only through the callback.
        OkHttpClientManager.getInstance().executeAsyn(request, callback);
    }

    /**
     * 异步的post请求
     */
    public void requestPostAsyn(String url, Object tag, Map<String, String> params, ResultCallback callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestPostAsyn---url:" + url);
        OkLog.d(TAG, "requestPostAsyn---params:" + params);
        // Identical to the GET path except that the merged parameters go to the POST builder,
        // which decides how they are encoded.
        Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);
        OkHttpClientManager.getInstance().executeAsyn(request, callback);
    }

    /**
     * 异步的post请求 param 为字符串
     */
    public void requestPostAsyn(String url, Object tag, String params, ResultCallback callback) {
        OkLog.d(TAG, "requestPostAsyn---url:" + url);
        OkLog.d(TAG, "requestPostAsyn---send params:" + params);
        // The string overload skips the fixed-parameter merge because there is no map to merge
        // into. The string goes to RequestUtil unchanged, with the same headers.
        Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);
        OkHttpClientManager.getInstance().executeAsyn(request, callback);
    }

    /**
     * 同步的Get提交
     */
    public <T> T requestGetSync(String url, Object tag, Map<String, String> params, Class<T> type) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestGetSync---url:" + url);
        OkLog.d(TAG, "requestGetSync---params:" + params);
        // Stays null unless executeSync returns normally. An IOException is logged and swallowed,
        // so a null return can mean a failed call or a null result, and callers cannot tell which.
        T response = null;
        try {
            Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);
            // The requested Class is passed through to executeSync, which produces the T returned
            // here.
            response = OkHttpClientManager.getInstance().executeSync(request, type);
        } catch (IOException e) {
            OkLog.e(TAG, "requestGetSync---IOException:" + e.getMessage());
        }
        return response;
    }

    /**
     * 同步的Post提交
     */
    public <T> T requestPostSync(String url, Object tag, Map<String, String> params, Class<T> type) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestPostSync---url:" + url);
        OkLog.d(TAG, "requestPostSync---params:" + params);
        T response = null;
        try {
            Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);
            // Logged after building, so the output shows the headers RequestUtil actually attached
            // rather than just the stored map.
            OkLog.d(TAG, "requestPostSync--request---headers:" + request.headers().toString());
            response = OkHttpClientManager.getInstance().executeSync(request, type);
        } catch (IOException e) {
            OkLog.e(TAG, "requestPostSync---IOException:" + e.getMessage());
        }
        return response;
    }

    /**
     * HTTP GET 请求返回数据流-异步请求
     */
    public void requestGetStreamAsyn(String url, Object tag, Map<String, String> params, final ResultStreamCallback callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestGetStreamAsyn---url:" + url);
        OkLog.d(TAG, "requestGetStreamAsyn---params:" + params);
        OkLog.d(TAG, "requestGetStreamAsyn---httpHeaders:" + httpHeaders);
        Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);
        OkLog.d(TAG, "requestGetStreamAsyn--request---headers:" + request.headers().toString());
        // The caller's callback is wrapped instead of passed directly, so that progress updates
        // can be rerouted through the manager's delivery while errors and responses pass straight
        // through.
        OkHttpClientManager.getInstance().executeStreamAsyn(request, new ResultStreamCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Errors and responses are forwarded as they come, on whatever thread the manager
                // invokes the wrapper.
                callback.onError(request, e);
            }

            @Override
            public void onResponse(InputStream response) {
                callback.onResponse(response);
            }

            @Override
            public void downloadProgress(final float progress, final boolean done) {
                // super runs first. The caller's downloadProgress is then posted to the delivery
                // rather than called on the reporting thread, with progress and done captured as
                // final values in the Runnable.
                super.downloadProgress(progress, done);
                OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadProgress(progress, done);
                    }
                });
            }
        });
    }

    /**
     * HTTP POST 请求返回数据流-异步请求
     */
    public void requestPostStreamAsyn(String url, Object tag, Map<String, String> params, final ResultStreamCallback callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestPostStreamAsyn---url:" + url);
        OkLog.d(TAG, "requestPostStreamAsyn---params:" + params);
        Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);
        OkLog.d(TAG, "requestPostStreamAsyn--request---headers:" + request.headers().toString());
        // Same wrapping as the GET stream method; only the request builder differs.
        OkHttpClientManager.getInstance().executeStreamAsyn(request, new ResultStreamCallback() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError(request, e);
            }

            @Override
            public void onResponse(InputStream response) {
                callback.onResponse(response);
            }

            @Override
            public void downloadProgress(final float progress, final boolean done) {
                super.downloadProgress(progress, done);
                OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadProgress(progress, done);
                    }
                });
            }
        });
    }

    /**
     * HTTP GET 请求返回数据流-同步请求
     */
    public InputStream requestGetStreamSync(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestGetStreamSync---url:" + url);
        OkLog.d(TAG, "requestGetStreamSync---params:" + params);
        InputStream response = null;
        try {
            Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);
            OkLog.d(TAG, "requestGetStreamSync--request---headers:" + request.headers().toString());
            // The caller's callback is also handed to executeStreamSync. On IOException it
            // receives onError with a null request and null is returned, so callback must not be
            // null for that path.
            response = OkHttpClientManager.getInstance().executeStreamSync(request, callback);
        } catch (IOException e) {
            OkLog.e(TAG, "requestGetStreamSync---IOException:" + e.getMessage());
            callback.onError(null, e);
        }
        return response;
    }

    /**
     * HTTP POST 请求返回数据流-同步请求
     */
    public InputStream requestPostStreamSync(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestPostStreamSync---url:" + url);
        OkLog.d(TAG, "requestPostStreamSync---params:" + params);
        InputStream response = null;
        try {
            Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);
            OkLog.d(TAG, "requestPostStreamSync--request---headers:" + request.headers().toString());
            response = OkHttpClientManager.getInstance().executeStreamSync(request, callback);
        } catch (IOException e) {
            // In this POST variant an IOException is only logged; the callback is not notified,
            // and null is returned.
            OkLog.e(TAG, "requestPostStreamSync---IOException:" + e.getMessage());
        }
        return response;
    }

    /**
     * HTTP GET 请求返回数据Bitmap-异步请求
     */
    public void requestGetBitmapAsyn(String url, Object tag, Map<String, String> params, final ResultBitmapCallback callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestGetBitmapAsyn---url:" + url);
        OkLog.d(TAG, "requestGetBitmapAsyn---params:" + params);
        OkLog.d(TAG, "requestGetBitmapAsyn---httpHeaders:" + httpHeaders);
        Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);
        OkLog.d(TAG, "requestGetBitmapAsyn--request---headers:" + request.headers().toString());
        // Bitmap requests reuse the stream executor. The wrapper below turns the stream into a
        // Bitmap before anything reaches the caller's ResultBitmapCallback.
        OkHttpClientManager.getInstance().executeStreamAsyn(request, new ResultStreamCallback() {
            @Override
            public void onError(Request request, Exception e) {
                OkLog.e(TAG, "requestGetBitmapAsyn--onError----e:" + e.getMessage());
                // The error is forwarded directly without posting, and this wrapper calls no
                // onAfter on the error path.
                callback.onError(request, e);
            }

            @Override
            public void onResponse(InputStream response) {
                OkLog.d(TAG, "requestGetBitmapAsyn--onResponse---response:" + response);
                // A null stream still produces a result: onResponse(null) followed by onAfter,
                // posted the same way as a decoded bitmap.
                if (response != null) {
                    // Decoding runs on the thread that delivers onResponse, before posting; only
                    // the finished Bitmap crosses to the delivery. decodeStream yields null when
                    // the bytes are not an image, so onResponse can receive null here too.
                    final Bitmap bitmap = BitmapFactory.decodeStream(response);
                    OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // onAfter is always posted in the same Runnable, right after
                            // onResponse, so it runs once a response has been handled.
                            callback.onResponse(bitmap);
                            callback.onAfter();
                        }
                    });
                } else {
                    OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(null);
                            callback.onAfter();
                        }
                    });
                }
            }

            @Override
            public void downloadProgress(final float progress, final boolean done) {
                super.downloadProgress(progress, done);
                OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadProgress(progress, done);
                    }
                });
            }
        });
    }

    /**
     * HTTP POST 请求返回数据Bitmap-异步请求
     */
    public void requestPostBitmapAsyn(String url, Object tag, Map<String, String> params, final ResultBitmapCallback callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestPostBitmapAsyn---url:" + url);
        OkLog.d(TAG, "requestPostBitmapAsyn---params:" + params);
        Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);
        OkLog.d(TAG, "requestPostBitmapAsyn--request---headers:" + request.headers().toString());
        // POST counterpart of requestGetBitmapAsyn, with the same decode-then-post handling and
        // the same progress rerouting.
        OkHttpClientManager.getInstance().executeStreamAsyn(request, new ResultStreamCallback() {
            @Override
            public void onError(Request request, Exception e) {
                OkLog.e(TAG, "requestPostBitmapAsyn--onError----e:" + e.getMessage());
                callback.onError(request, e);
            }

            @Override
            public void onResponse(InputStream response) {
                OkLog.d(TAG, "requestPostBitmapAsyn--onResponse---response:" + response);
                if (response != null) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(response);
                    OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(bitmap);
                            callback.onAfter();
                        }
                    });
                } else {
                    OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(null);
                            callback.onAfter();
                        }
                    });
                }
            }

            @Override
            public void downloadProgress(final float progress, final boolean done) {
                super.downloadProgress(progress, done);
                OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadProgress(progress, done);
                    }
                });
            }
        });
    }

    /**
     * HTTP GET 请求返回数据Bitmap-同步请求
     */
    public Bitmap requestGetBitmapSync(String url, Object tag, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestGetBitmapSync---url:" + url);
        OkLog.d(TAG, "requestGetBitmapSync---params:" + params);
        try {
            Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);
            OkLog.d(TAG, "requestGetBitmapSync--request---headers:" + request.headers().toString());
            // No callback is given, so no progress is reported. Any IOException from building or
            // executing falls to the catch below, which yields null.
            InputStream response = OkHttpClientManager.getInstance().executeStreamSync(request, null);
            if (response != null) {
                try {
                    // The stream is closed in finally whether decoding returns or throws. A null
                    // return here means the data could not be decoded as an image.
                    return BitmapFactory.decodeStream(response);
                } finally {
                    response.close();
                }
            }
        } catch (IOException e) {
            OkLog.e(TAG, "requestGetBitmapSync---IOException:" + e.getMessage());
        }
        // Reached when the stream was null or an IOException was caught; both look the same to the
        // caller.
        return null;
    }

    /**
     * HTTP POST 请求返回数据Bitmap-同步请求
     */
    public Bitmap requestPostBitmapSync(String url, Object tag, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestPostStreamSync---url:" + url);
        OkLog.d(TAG, "requestPostStreamSync---params:" + params);
        try {
            Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);
            OkLog.d(TAG, "requestPostStreamSync--request---headers:" + request.headers().toString());
            // Same flow as requestGetBitmapSync, built as a POST; the stream is closed after
            // decoding and failures collapse to null.
            InputStream response = OkHttpClientManager.getInstance().executeStreamSync(request, null);
            if (response != null) {
                try {
                    return BitmapFactory.decodeStream(response);
                } finally {
                    response.close();
                }
            }
        } catch (IOException e) {
            OkLog.e(TAG, "requestPostStreamSync---IOException:" + e.getMessage());
        }
        return null;
    }

    /**
     * 异步上传带参数的文件
     */
    public void requestUploadFile(String url, Object tag, Map<String, String> params, Map<String, File> files, ResultCallback callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (requestParams != null && !requestParams.isEmpty()) {
            for (String key : requestParams.keySet()) {
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }
        OkLog.d(TAG, "requestUploadFile---url:" + url);
        OkLog.d(TAG, "requestUploadFile---params:" + params);
        // The callback is handed to the upload request builder as well as to executeAsyn. The
        // files map goes only to the builder, alongside the merged parameters and headers.
        Request request = RequestUtil.getInstance().getRequestForUpload(url, tag, params, httpHeaders, files, callback);
        OkLog.d(TAG, "requestUploadFile--request---headers:" + request.headers().toString());
        OkHttpClientManager.getInstance().executeAsyn(request, callback);
    }

    /**
     * 去掉log
     */
    public void cancelLog() {
        // Clears a static flag on OkLog, so logging is turned off for every caller, not just this
        // instance; nothing in this class turns it back on.
        OkLog.IsDebug = false;
    }

    /**
     * 取消请求
     */
    public void cancelRequest(Object tag) {
        // Passes the same tag object that the request methods attached, so only requests built
        // with that tag are targeted.
        OkHttpClientManager.getInstance().cancelTag(tag);
    }

    /**
     * 设置请求头信息
     */
    public void setHeaders(Map<String, String> mHeaders) {
        // Stores the map by reference. Later getInstance calls put the Cookie entry into this same
        // map, so it must accept put.
        httpHeaders = mHeaders;
    }

    /**
     * 获得请求头信息
     */
    public Map<String, String> getHeaders() {
        // Returns the live map, so changes made through it affect every later request.
        return httpHeaders;
    }

    /**
     * 固定的请求参数
     */
    public void setFixedRequestParams(Map<String, String> params) {
        // Stored by reference, so later edits to the caller's map show up in later requests.
        // Passing null turns the merge off.
        requestParams = params;
    }

    /**
     * 单向认证
     */
    public void AuthenticationOneway(InputStream... trustedCerts) {
        // One-way setup passes only the trusted certificate streams: no key stream (null) and
        // empty strings for both passwords.
        OkHttpClientManager.getInstance().setCertificates(trustedCerts, null, "", "");
    }

    /**
     * 双向认证默认格式
     */
    public void AuthenticationBothway(InputStream keySaveFile, InputStream[] caFiles, String keyPassword, String keyManagerPassword) {
        // The argument order differs from this method's signature: the CA streams come first, then
        // the key stream and its two passwords.
        OkHttpClientManager.getInstance().setCertificates(caFiles, keySaveFile, keyPassword, keyManagerPassword);
    }

    /**
     * 双向认证格式为pkcs12
     */
    public void AuthenticationBothwayForPKCS12(InputStream keySaveFile, InputStream[] caFiles, String keyPassword, String keyManagerPassword) {
        // Changes a static format on the manager before setCertificates is called. The value
        // persists, so later AuthenticationBothway calls also run with it set.
        OkHttpClientManager.cerFormat = "PKCS12";
        OkHttpClientManager.getInstance().setCertificates(caFiles, keySaveFile, keyPassword, keyManagerPassword);
    }

    /**
     * 返回内存中的证书信息
     */
    public List<X509Certificate> getX509Certificates() {
        return OkHttpClientManager.getInstance().getCertificates();
    }

    /**
     * 返回内存中的指纹信息
     */
    public List<String> getFingerprints() {
        return OkHttpClientManager.getInstance().getFingerprints();
    }

    /**
     * 关闭HTTPS主机名验证
     */
    public void closeHostnameVerifier() {
        // Applies to the shared manager, so it affects every later HTTPS request from any caller,
        // not just this instance.
        OkHttpClientManager.getInstance().closeHostnameVerifier();
    }

    /**
     * 删除缓存中cookie
     */
    public void clearCookies() {
        // This method does not change httpHeaders; the Cookie header stored there is rebuilt only
        // on the next getInstance call.
        OkHttpClientManager.getInstance().clearCookies();
    }

    /**
     * 拼装cookie，包括负载ID
     */
    public static String getCookie() {
        // Concatenates with no separator: the manager's cookie string, then each load-balance
        // entry in list order. For example, "a=1;" and ["lb=2;"] give "a=1;lb=2;", so each part
        // must carry its own delimiter.
        StringBuffer cookieBuffer = new StringBuffer();
        cookieBuffer.append(OkHttpClientManager.cookie);
        ArrayList<String> lbArrayList = OkHttpClientManager.getInstance().getLoadBalances();
        if (lbArrayList.size() > 0) {
            for (String cstr : lbArrayList) {
                cookieBuffer.append(cstr);
            }
        }
        return cookieBuffer.toString();
    }

    /**
     * 设置请求超时时间
     */
    public void setTimeOut(long time) {
        // The value is forwarded as given; its unit and how it is applied are decided by the
        // manager.
        OkHttpClientManager.getInstance().setTimeOut(time);
    }
}
