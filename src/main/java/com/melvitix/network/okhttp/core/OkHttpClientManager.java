/*
 * Singleton wrapper around one OkHttpClient that runs requests, routes their outcome to callbacks,
 * and sets up HTTPS trust and client keys. Asynchronous requests are enqueued, and JSON bodies are
 * parsed with Gson into the callback's mType. Results and errors are posted to a main-looper
 * Handler as onResponse or onError followed by onAfter; stream successes are the exception and run
 * on the network thread. Stream requests use a cloned client whose interceptor wraps each body for
 * progress. setCertificates installs an SSL socket factory whose trust manager records every
 * accepted server certificate and its SHA-1 fingerprint in shared synchronized lists.
 */
package com.melvitix.network.okhttp.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.melvitix.network.okhttp.OkLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.melvitix.network.okhttp.callback.ResultCallback;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.melvitix.network.okhttp.progress.ProgressResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 *
 * 单例模式, 管理类，封装okhttp提供的方法
 */
public class OkHttpClientManager {

    private static final String TAG = "OkHttpClientManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    private Gson mGson;

    /**
     * 保存cerFormat
     */
    public static String cerFormat = "bkc";

    /**
     * Every certificate seen in an accepted server chain, without duplicates. The check and the
     * add happen inside synchronized(certificates), so two handshakes cannot both add the same
     * entry.
     */
    private List<X509Certificate> certificates = Collections.synchronizedList(new ArrayList<X509Certificate>());

    /**
     * Uppercase hex SHA-1 digests of the full encoded certificates, deduplicated the same way as
     * certificates.
     */
    private List<String> fingerprints = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Used in minutes for the connect, read and write timeouts, so the default of 1 gives one
     * minute each.
     */
    private long timeOut = 1; //分钟
    
    private ArrayList<String> loadBalances = new ArrayList<>();

    /**
     * 保存cookie
     */
    public static String cookie = "";

    /**
     * Holds the non-empty strings passed to addTransInterceptCookies, in insertion order, with
     * duplicates kept.
     */
    private List<String> transInterceptCookies = new ArrayList<>();

    /**
     * Backs the client's cookie handler. With a null store argument, CookieManager uses its
     * default in-memory store. ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches
     * the responding host.
     */
    private CookieManager cookieManager;

    private OkHttpClientManager() {
        cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setCookieHandler(cookieManager);
        mOkHttpClient.setConnectTimeout(timeOut, TimeUnit.MINUTES);
        mOkHttpClient.setReadTimeout(timeOut, TimeUnit.MINUTES);
        mOkHttpClient.setWriteTimeout(timeOut, TimeUnit.MINUTES);
        // Handler on the main looper; posting through it is what moves callback delivery onto the
        // UI thread.
        mDelivery = new Handler(Looper.getMainLooper());
        // From API 23 (M) Gson also skips final fields, alongside transient and static ones. Older
        // versions use Gson's defaults, which skip only transient and static fields.
        if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.M) {
            mGson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        }else {
            mGson = new com.google.gson.Gson();
        }
    }

    public static OkHttpClientManager getInstance() {
        // The first check avoids locking once the instance exists. The second check, under the
        // class lock, stops two threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * 获取证书
     *
     * @return
     */
    public List<X509Certificate> getCertificates() {
        // Returns the live shared list rather than a snapshot, so callers see entries added by
        // later handshakes.
        return certificates;
    }

    /**
     * 获取证书指纹
     *
     * @return
     */
    public List<String> getFingerprints() {
        return fingerprints;
    }

    /**
     * 异步请求
     *
     * @param request
     * @param resCallBack
     */
    public void executeAsyn(final Request request, ResultCallback resCallBack) {
        // A null callback is replaced by the no-op default, so the code below never has to
        // null-check it.
        if (resCallBack == null) {

            resCallBack = ResultCallback.DEFAULT_RESULT_CALLBACK;
        }
        // onBefore runs synchronously on the caller's thread, before the call is queued; all other
        // hooks run later.
        resCallBack.onBefore(request);
        final ResultCallback finalResCallBack = resCallBack;
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                sendFailResultCallback(request, e, finalResCallBack);
            }

            @Override
            public void onResponse(Response response) {
                OkLog.d(TAG, "executeAsyn--ResponseCode:" + response.code());
                // Any 4xx or 5xx status becomes a failure whose RuntimeException message is the
                // raw response body. For example, a 404 with body "not found" reaches onError with
                // that text. If reading the body fails, that IOException is reported instead.
                if (response.code() >= 400 && response.code() <= 599) {
                    try {
                        sendFailResultCallback(request, new RuntimeException(response.body().string()), finalResCallBack);
                    } catch (IOException e) {
                        e.printStackTrace();
                        sendFailResultCallback(request, e, finalResCallBack);
                    }
                    return;
                }

                try {
                    String string = response.body().string();
                    OkLog.d(TAG, "executeAsyn--Response.body:" + string);
                    // Callbacks whose mType is String get the body text unchanged. Any other mType
                    // goes through Gson, so a body that does not fit the type ends in onError via
                    // JsonParseException.
                    if (finalResCallBack.mType == String.class) {
                        sendSuccessResultCallback(string, finalResCallBack);
                    } else {
                        Object o = mGson.fromJson(string, finalResCallBack.mType);
                        sendSuccessResultCallback(o, finalResCallBack);
                    }
                } catch (IOException e) {
                    // Reports the request taken from the response, which after redirects is the
                    // final request rather than the one submitted.
                    sendFailResultCallback(response.request(), e, finalResCallBack);
                } catch (JsonParseException e)//Json解析的错误
                {
                    sendFailResultCallback(response.request(), e, finalResCallBack);
                }
            }
        });
    }

    /**
     * 同步请求
     *
     * @param request
     * @return
     * @throws IOException
     */
    public <T> T executeSync(Request request, Class<T> clazz) throws IOException {
        // Blocks the calling thread, so it cannot run on Android's main thread. The status code is
        // only logged, so a 4xx or 5xx body still goes to Gson, and an empty body yields null.
        Response response = mOkHttpClient.newCall(request).execute();
        OkLog.d(TAG, "executeSync--ResponseCode:" + response.code());
        String string = response.body().string();
        OkLog.d(TAG, "executeSync--Response.body:" + string);
        return mGson.fromJson(string, clazz);
    }

    /**
     * 异步获取流的请求
     *
     * @param request
     * @param resCallBack
     */
    public void executeStreamAsyn(final Request request, ResultStreamCallback resCallBack) {
        if (resCallBack == null) {

            resCallBack = ResultStreamCallback.DEFAULT_RESULT_CALLBACK;
        }
        resCallBack.onBefore(request);
        final ResultStreamCallback finalResCallBack = resCallBack;
        // Runs on a clone carrying the progress interceptor from getProgressClient, not on the
        // shared client directly.
        getProgressClient(mOkHttpClient, resCallBack).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                sendFailStreamResultCallback(request, e, finalResCallBack);
            }

            @Override
            public void onResponse(Response response) {
                OkLog.d(TAG, "executeAsyn--ResponseCode:" + response.code());
                // Same 4xx/5xx mapping as executeAsyn: the body text becomes the error message.
                if (response.code() >= 400 && response.code() <= 599) {
                    try {
                        sendFailStreamResultCallback(request, new RuntimeException(response.body().string()), finalResCallBack);
                    } catch (IOException e) {
                        sendFailStreamResultCallback(request, e, finalResCallBack);
                    }
                    return;
                }

                try {

                    // Success is delivered on OkHttp's background thread, not through mDelivery,
                    // so onResponse and onAfter here must not touch views. An exception thrown
                    // inside either is caught below and reported through the posted onError path.
                    InputStream string = response.body().byteStream();
                    finalResCallBack.onResponse(string);
                    finalResCallBack.onAfter();

                } catch (Exception e) {
                    sendFailStreamResultCallback(request, e, finalResCallBack);
                }
            }
        });
    }

    /**
     * Blocking variant that returns the body stream without checking the status code; the caller
     * has to read and close it. The second log line prints the stream object, not its content.
     */
    public InputStream executeStreamSync(Request request, ResultStreamCallback resultStreamCallback) throws IOException {
        Response response = getProgressClient(mOkHttpClient, resultStreamCallback).newCall(request).execute();
        OkLog.d(TAG, "executeSync--ResponseCode:" + response.code());
        InputStream string = response.body().byteStream();
        OkLog.d(TAG, "executeSync--Response.body:" + string);
        return string;
    }

    public OkHttpClient getProgressClient(OkHttpClient okHttpClient, final ResultStreamCallback resultStreamCallback) {
        // Clones the given client and adds a network interceptor that replaces each response body
        // with a ProgressResponseBody holding the same callback.
        OkHttpClient mOkHttpClient = okHttpClient.clone();
        mOkHttpClient.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body(), resultStreamCallback)).build();
            }
        });
        return mOkHttpClient;
    }

    /**
     * 异常失败回调
     *
     * @param request
     * @param e
     * @param resCallBack
     */
    public void sendFailResultCallback(final Request request, final Exception e, final ResultCallback resCallBack) {
        // A null callback means nobody is listening, so nothing is posted.
        if (resCallBack == null) return;

        // Posting one Runnable keeps onError and onAfter together, and in that order, on the main
        // thread.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                resCallBack.onError(request, e);
                resCallBack.onAfter();
            }
        });
    }

    public void sendFailStreamResultCallback(final Request request, final Exception e, final ResultStreamCallback resCallBack) {
        if (resCallBack == null) return;

        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                resCallBack.onError(request, e);
                resCallBack.onAfter();
            }
        });
    }

    /**
     * 成功回调
     *
     * @param object
     * @param finalResCallBack
     */
    public void sendSuccessResultCallback(final Object object, final ResultCallback finalResCallBack) {
        // Same null rule and posting as the failure path, with onResponse receiving either the
        // String or the Gson-parsed object.
        if (finalResCallBack == null) return;

        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                finalResCallBack.onResponse(object);
                finalResCallBack.onAfter();
            }
        });
    }

    /**
     * 取消标签
     *
     * @param tag
     */
    public void cancelTag(Object tag) {
        // Cancels queued and running calls on the shared client whose requests carry this tag.
        mOkHttpClient.cancel(tag);
    }

    /**
     * 为https请求配置证书
     *
     * @param rawCertificateId 证书流
     */
    public void setCertificates(InputStream... rawCertificateId) {
        // Sets up trust only, with no client key: the three nulls make prepareKeyManager return
        // null, so the SSL context gets no key managers.
        setCertificates(rawCertificateId, null, null, null);
    }

    /**
     * 配置信任证书
     *
     * @param rawCertificateIds
     */
    private TrustManager[] prepareTrustManager(InputStream... rawCertificateIds) {
        TrustManager[] trustManagers = null;
        // Null or empty input yields null. setCertificates then relies on the system trust store
        // alone.
        if (rawCertificateIds != null && rawCertificateIds.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty keystore to hold only the supplied certificates.
                keyStore.load(null);
                int index = 0;
                for (InputStream certificate : rawCertificateIds) {
                    // Aliases are the streams' positions, so three streams become entries "0", "1"
                    // and "2".
                    String certificateAlias = Integer.toString(index++);
                    keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException ExceptionHandle) {
                        }
                    }
                }
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes every stream again, which also covers streams the loop never reached
                // because an exception stopped it.
                for (InputStream certificate : rawCertificateIds) {
                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException ExceptionHandle) {
                        }
                    }
                }
            }
        }
        return trustManagers;
    }

    /**
     * 配置双向密钥等
     *
     * @param inputStream
     * @param clientPassword
     * @param type
     * @return
     */
    private KeyManager[] prepareKeyManager(InputStream inputStream, String clientPassword, String type) {
        KeyManager[] keyManagers = null;
        // Client keys are set up only when the stream, password and type are all non-null;
        // otherwise the result is null.
        if (inputStream != null && clientPassword != null && type != null) {
            try {
                KeyStore clientKeyStore;
                // The static cerFormat picks the keystore type. Only the exact string "PKCS12"
                // selects PKCS12; any other value, including the default, selects BKS.
                if ("PKCS12".equals(cerFormat)) {
                    clientKeyStore = KeyStore.getInstance("PKCS12");
                } else {
                    clientKeyStore = KeyStore.getInstance("BKS");
                }
                // clientPassword unlocks the keystore, while the type argument is used as the
                // password of the private key.
                clientKeyStore.load(inputStream, clientPassword.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, type.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keyManagers;
    }

    /**
     * 为https请求配置证书和密钥
     *
     * @param rawCertificateIds 证书
     * @param inputStream       双向密钥
     * @param clientPassword    密码
     * @param type              密码
     */
    public void setCertificates(InputStream[] rawCertificateIds, InputStream inputStream, String clientPassword, String type) {
        try {
            TrustManager[] trustManagers = prepareTrustManager(rawCertificateIds);
            KeyManager[] keyManagers = prepareKeyManager(inputStream, clientPassword, type);
            SSLContext sslContext = null;
            // API 20 and below get a "TLS" context and later versions an "SSL" context. In both
            // cases the trust manager is a MyTrustManager wrapping the system default and, when
            // certificates were given, the first X509 manager built from them.
            if (Build.VERSION.SDK_INT <= 20) {
                sslContext = SSLContext.getInstance("TLS");
                if (null != trustManagers) {
                    sslContext.init(keyManagers, new TrustManager[]{new MyTrustManager(chooseTrustManager(trustManagers))}, new SecureRandom());
                } else {
                    sslContext.init(keyManagers, new TrustManager[]{new MyTrustManager()}, new SecureRandom());
                }
            }
            if (Build.VERSION.SDK_INT > 20) {
                sslContext = SSLContext.getInstance("SSL");
                if (null != trustManagers) {
                    sslContext.init(keyManagers, new TrustManager[]{new MyTrustManager(chooseTrustManager(trustManagers))}, new SecureRandom());
                } else {
                    sslContext.init(keyManagers, new TrustManager[]{new MyTrustManager()}, new SecureRandom());
                }
                String[] requiredProtocls = {"TLSv1", "TLSv1.1", "TLSv1.2"};
                SSLEngine sslEngine = sslContext.createSSLEngine();
                sslEngine.setEnabledProtocols(requiredProtocls);

            }
            // Reached only when setup succeeded; after any caught exception the client keeps its
            // previous socket factory.
            mOkHttpClient.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException ExceptionHandle) {
            ExceptionHandle.printStackTrace();
        }
    }

    /**
     * 选择合适的证书
     *
     * @param trustManagers
     * @return
     */
    private X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager in the array. If there is none, or the array is null,
        // it logs a message and returns null.
        if (trustManagers != null) {
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            OkLog.e(TAG, "chooseTrustManager--证书格式不正确，不属于X509TrustManager。");
            return null;
        } else {
            OkLog.e(TAG, "chooseTrustManager--trustManagers为空，未导入信任证书列表！");
            return null;
        }
    }

    /**
     * 将byte[]转换成16进制字符串
     *
     * @param bytes
     * @return
     */
    public static String byteToHex(byte[] bytes) {
        // Appends two uppercase hex characters per byte, so {0x0A, (byte)0xFF} gives "0AFF" and an
        // empty array gives "".
        String strHex = "";
        for (int n = 0; n < bytes.length; n++) {
            strHex = strHex + byteToHexString(bytes[n]);
        }
        return strHex;
    }

    private static String byteToHexString(byte b) {
        //8位二进制数--2位16进制，所以接收长度为2的char数组。
        char[] Digit = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] buff = new char[2];
        // The unsigned shift and mask take the high nibble even for negative bytes. For example,
        // (byte)0xAB is widened to 0xFFFFFFAB; >>>4 and &0x0F give 0xA, and b & 0x0F gives 0xB, so
        // the result is "AB".
        buff[0] = Digit[(b >>> 4) & 0X0F];
        buff[1] = Digit[b & 0X0F];
        return new String(buff);
    }

    /**
     * Checks a server chain with the platform's default trust manager and falls back to a manager
     * built from supplied certificates. After a chain passes, it records each certificate and its
     * fingerprint in the outer instance's shared lists.
     */
    private class MyTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager localTrustManager;

        public MyTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore loads the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            defaultTrustManager = chooseTrustManager(trustManagerFactory.getTrustManagers());
        }

        public MyTrustManager(X509TrustManager localTrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            defaultTrustManager = chooseTrustManager(trustManagerFactory.getTrustManagers());
            this.localTrustManager = localTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The local manager is consulted only after the default one rejects the chain. If both
            // reject it, the thrown exception wraps the default manager's error, not the local
            // one's.
            try {
                if (defaultTrustManager != null) {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }
            } catch (CertificateException ce) {
                if (localTrustManager != null) {
                    try {
                        localTrustManager.checkServerTrusted(chain, authType);
                    } catch (CertificateException ExceptionHandle) {
                        throw new CertificateException(ce);
                    }
                } else {
                    throw new CertificateException(ce);
                }
            }
            // Every certificate in the accepted chain, the leaf and any intermediates, is added at
            // most once. The synchronized blocks make each contains-then-add pair atomic.
            for (int i = 0; i < chain.length; i++) {
                synchronized (certificates) {
                    if (!certificates.contains(chain[i])) {
                        certificates.add(chain[i]);
                    }
                }
                X509Certificate c = chain[i];
                try {
                    MessageDigest md = MessageDigest.getInstance("sha1");
                    // The variable holds the SHA-1 digest of the whole encoded certificate, not of
                    // its key alone. Its 20 bytes become a 40-character hex string.
                    byte[] publicKey = md.digest(c.getEncoded());
                    String hexString = byteToHex(publicKey);
                    synchronized (fingerprints) {
                        if (!fingerprints.contains(hexString.toUpperCase())) {
                            fingerprints.add(hexString.toUpperCase());
                        }
                    }
                } catch (NoSuchAlgorithmException ExceptionHandle) {

                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * 取消https请求的主机名验证
     */
    public void closeHostnameVerifier()
    {
        // Replaces host name verification on the shared client with a verifier that returns true
        // for every host and session.
        mOkHttpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return true;
            }
        });

    }

    public void clearCookies() {
        // Empties the store behind the client's cookie handler, so later requests carry none of
        // the previously saved cookies.
        cookieManager.getCookieStore().removeAll();
    }

    public String getCookie() {
        // Returns the static cookie field, which is separate from cookieManager's store and is
        // never written by this class.
        return cookie;
    }

    public void setTimeOut(long timeOut) {
        // Stores the value and reapplies it in minutes to all three timeouts on the shared client.
        this.timeOut = timeOut;
        mOkHttpClient.setConnectTimeout(timeOut, TimeUnit.MINUTES);
        mOkHttpClient.setReadTimeout(timeOut, TimeUnit.MINUTES);
        mOkHttpClient.setWriteTimeout(timeOut, TimeUnit.MINUTES);
    }

    public List<String> getTransInterceptCookies() {
        return transInterceptCookies;
    }

    public void addTransInterceptCookies(String transInterceptCookies) {
        // Null and empty strings are ignored; repeated values are added again.
        if (!TextUtils.isEmpty(transInterceptCookies)) {
            this.transInterceptCookies.add(transInterceptCookies);
        }
    }

    public ArrayList<String> getLoadBalances() {
        return loadBalances;
    }
}
