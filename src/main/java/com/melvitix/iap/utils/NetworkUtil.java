/*
 * Wraps an asynchronous HTTP layer with request preparation and reply post-processing for the
 * app's API calls, and adds device, package and location helpers. A typical request resolves a
 * short path against Constants.SERVER_BASE_URL and replaces a null params map. It may add common
 * fields, a signature and encrypted sensitive values through addCommonParams, and may let the
 * optional ResponseProcessor rewrite the outgoing JSON. It then sends through Network.getInstance
 * and passes the reply through the processor and field decryption before calling RequestCallback.
 * The context lives in a static field that each constructor call overwrites; the interceptor and
 * the signature are per-instance state shared by every call on that instance.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.melvitix.framework.util.Constants;
import com.melvitix.framework.util.ResponseProcessor;
import com.melvitix.network.Network;
import com.squareup.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultBitmapCallback;
import com.melvitix.network.okhttp.callback.ResultCallback;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {
    /**
     * Static, so the value set by the most recent constructor call is seen by every instance and
     * by the static helpers. It holds the application context rather than an Activity, so this
     * long-lived reference does not keep a screen alive.
     */
    private static Context context;
    /**
     * Optional hook. When set, request methods pass their outgoing parameters through processJson,
     * and several also pass replies through processText. Null skips both steps.
     */
    private ResponseProcessor interceptor = null;
    /**
     * Created lazily by getInstance or installed once by setInstance; after that, neither method
     * replaces it.
     */
    private static NetworkUtil instance;

    /**
     * Public, so callers can build extra instances. Each new instance swaps the shared static
     * context for the application context of cx.
     */
    public NetworkUtil(Context cx) {
        context = cx.getApplicationContext();
    }

    /**
     * Creates the instance only on the first call. Later calls ignore the context argument and
     * return the existing object.
     */
    public static NetworkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtil(context);
        }
        return instance;
    }

    /**
     * Installs network only when no instance exists yet and returns whichever instance is current.
     * A caller can compare the return value with its own object to learn whether it was taken.
     */
    public static NetworkUtil setInstance(NetworkUtil network) {
        if (instance == null) {
            instance = network;
        }
        return instance;
    }

    /**
     * This setter and the ones after it keep no state of their own. Each forwards its arguments to
     * the object returned by Network.getInstance, using the shared static context.
     */
    public void setHeaders2(Map<String, String> headers) {
        Network.getInstance(context).setHeaders(headers);
    }

    public void setFixedParams(Map<String, String> fixedParams) {
        Network.getInstance(context).setFixedRequestParams(fixedParams);
    }

    public void setOneWayCertificates(InputStream... certificates) {
        Network.getInstance(context).AuthenticationOneway(certificates);
    }

    public void closeHostnameVerifier2() {
        Network.getInstance(context).closeHostnameVerifier();
    }

    public void setTwoWayCertificates(InputStream certificate, InputStream[] trustCAsInStream, String keystorePwd,
                                      String truststorePwd) {
        Network.getInstance(context).AuthenticationBothway(certificate,
                trustCAsInStream, keystorePwd, truststorePwd);
    }

    /**
     * The tag is the same object every request method below accepts and hands to Network
     * unchanged, so requests must be started with a matching tag to be cancelled this way.
     */
    public void cancelRequest2(Object tag) {
        Network.getInstance(context).cancelRequest(tag);
    }

    public void clearCookies2() {
        Network.getInstance(context).clearCookies();
    }

    /**
     * Replaces any earlier processor. Passing null turns off both request and reply processing for
     * every later call on this instance.
     */
    public void setInterceptor(ResponseProcessor processor) {
        this.interceptor = processor;
    }

    /**
     * @param url      请求路径/短路径
     * @param params   请求参数
     */
    public void requestGet(String url, Object tag, Map<String, String> params, final RequestCallback callback) {
        // An argument with no "http" anywhere in it counts as a short path, and only the text
        // after its last slash is kept. For example, "user/login" becomes SERVER_BASE_URL +
        // "login", and so does plain "login". Anything containing "http" is used as given.
        final String path;
        if (!url.contains("http")) {
            if (url.contains("/")) {
                path = Constants.SERVER_BASE_URL + url.substring(url.lastIndexOf("/") + 1, url.length());
            } else {
                path = Constants.SERVER_BASE_URL + url;
            }
        } else {
            path = url;
        }
        // A null map is replaced so addCommonParams has something to fill. A caller's own map is
        // changed in place: common fields, signature and encrypted values are written into it.
        if (params == null) {
            params = new HashMap<>();
            addCommonParams(params, context);
        } else {
            addCommonParams(params, context);
        }
        // The reply reaches the callback untouched. This GET path applies neither the interceptor
        // nor any field decryption.
        Network.getInstance(context).requestGetAsyn(path, tag, params, new ResultCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // onError receives only the exception's message, which may be null.
                callback.onError(e.getMessage());
            }

            public void handleResponse(String response) {
                callback.onSuccess(response);
            }
        });
    }


    /**
     * @param url      请求路径/短路径
     * @param params   请求参数
     */
    public void requestPostApi(String url, Object tag, Map<String, String> params, final RequestCallback callback) {
        // The interceptor runs only for a caller-supplied map, and it sees the params after
        // addCommonParams has already signed them and encrypted the sensitive fields. Whatever it
        // returns is flattened back to strings by jsonToMap.
        if (params == null) {
            params = new HashMap<>();
            addCommonParams(params, context);
        } else {
            addCommonParams(params, context);
            if (interceptor != null) {
                params = jsonToMap(interceptor.processJson(url, toJsonObject(params)));
            }
        }
        // Sent as one JSON text body. toJsonObject turns values that look like arrays or objects
        // back into nested JSON before serialising.
        String jsonStr = toJsonObject(params).toString();
        // The url argument serves only as the key handed to processJson. The request itself always
        // goes to the fixed gateway address, and that address is also the key given to
        // processText.
        Network.getInstance(context).requestPostAsyn("http://app.transit.example:1333/apigate/appTrans.do", tag, jsonStr, new ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(e.getMessage());
            }

            public void handleResponse(String response) {
                // The processor may rewrite the raw reply text before it is parsed below.
                if (interceptor != null) {
                    response = interceptor.processText("http://app.transit.example:1333/apigate/appTrans.do", response);
                }
                // Mobile and CardNo come back encrypted and are replaced by their
                // decryptStringPublic result; other fields pass through unchanged. A reply that is
                // not a JSON object lands in the catch, which hands the unparsed text to onSuccess
                // instead.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Mobile")) {
                        jsonObject.put("Mobile", RsaCrypto.decryptStringPublic(jsonObject.optString("Mobile")));
                    }
                    if (jsonObject.has("CardNo")) {
                        jsonObject.put("CardNo", RsaCrypto.decryptStringPublic(jsonObject.optString("CardNo")));
                    }

                    callback.onSuccess(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Resolves the URL like requestGet, adds common fields and a signature, and runs the
     * interceptor on caller maps. It then sends the map through the map overload of
     * requestPostAsyn. Replies go through processText, are logged, and have Mobile and CardNo
     * decrypted before onSuccess.
     */
    public void requestPostSigned(String url, Object tag, Map<String, String> params, final RequestCallback callback) {
        final String requestUrl;
        if (!url.contains("http")) {
            if (url.contains("/")) {
                requestUrl = Constants.SERVER_BASE_URL + url.substring(url.lastIndexOf("/") + 1, url.length());
            } else {
                requestUrl = Constants.SERVER_BASE_URL + url;
            }
        } else {
            requestUrl = url;
        }
        if (params == null) {
            params = new HashMap<>();
            addCommonParams(params, context);
        } else {
            addCommonParams(params, context);
            if (interceptor != null) {
                // Unlike requestPostApi, the processor here receives the resolved request URL as
                // its key.
                params = jsonToMap(interceptor.processJson(requestUrl, toJsonObject(params)));
            }
        }
        Network.getInstance(context).requestPostAsyn(requestUrl, tag, params, new ResultCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(e.getMessage());
            }

            public void handleResponse(String response) {
                if (interceptor != null) {
                    response = interceptor.processText(requestUrl, response);
                }
                // Logged after processText but before Mobile and CardNo are decrypted, so the
                // logged text holds those fields as the server sent them.
                com.orhanobut.logger.Logger.d("返回报文: " + response, new Object[0]);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Mobile")) {
                        jsonObject.put("Mobile", RsaCrypto.decryptStringPublic(jsonObject.optString("Mobile")));
                    }
                    if (jsonObject.has("CardNo")) {
                        jsonObject.put("CardNo", RsaCrypto.decryptStringPublic(jsonObject.optString("CardNo")));
                    }
                    callback.onSuccess(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Adds no common fields and no signature, so params go out as the caller built them, apart
     * from the interceptor. On the reply side, Mobile and CardNo are decrypted first, and only
     * then is the decrypted JSON handed to processText.
     */
    public void requestPostLogged(String url, Object tag, Map<String, String> params, final RequestCallback callback) {
        final String requestUrl;
        if (!url.contains("http")) {
            if (url.contains("/")) {
                requestUrl = Constants.SERVER_BASE_URL + url.substring(url.lastIndexOf("/") + 1, url.length());
            } else {
                requestUrl = Constants.SERVER_BASE_URL + url;
            }
        } else {
            requestUrl = url;
        }
        if (params == null) {
            params = new HashMap<>();
        } else {
            if (interceptor != null) {
                params = jsonToMap(interceptor.processJson(requestUrl, toJsonObject(params)));
            }
        }
        Network.getInstance(context).requestPostAsyn(requestUrl, tag, params, new ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(e.getMessage());
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Mobile")) {
                        jsonObject.put("Mobile", RsaCrypto.decryptStringPublic(jsonObject.optString("Mobile")));
                    }
                    if (jsonObject.has("CardNo")) {
                        jsonObject.put("CardNo", RsaCrypto.decryptStringPublic(jsonObject.optString("CardNo")));
                    }
                    if (interceptor != null) {
                        interceptor.processText(requestUrl, jsonObject.toString());
                    }
                    callback.onSuccess(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Posts a caller-built string body. The URL is resolved as in requestGet, and no common fields
     * or signature are added.
     */
    public void requestPostRaw(String url, Object tag, String raw, final RequestCallback callback) {
        final String requestUrl;
        if (!url.contains("http")) {
            if (url.contains("/")) {
                requestUrl = Constants.SERVER_BASE_URL + url.substring(url.lastIndexOf("/") + 1, url.length());
            } else {
                requestUrl = Constants.SERVER_BASE_URL + url;
            }
        } else {
            requestUrl = url;
        }
        // The processor runs only when raw parses as a JSON object; the processed JSON then
        // replaces it. A body that does not parse falls into the empty catch and is sent
        // unchanged.
        if (interceptor != null) {
            try {
                raw = interceptor.processJson(requestUrl, new JSONObject(raw)).toString();
            } catch (JSONException e) {
            }
        }
        Network.getInstance(context).requestPostAsyn(requestUrl, tag, raw, new ResultCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(e.getMessage());
            }

            public void handleResponse(String response) {
                // The only reply step for raw posts: no field decryption happens here.
                String result = interceptor != null ? interceptor.processText(requestUrl, response) : response;
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Requests an image. The Bitmap from ResultBitmapCallback reaches onSuccess as its Object
     * argument. No common fields or signature are added, and replies bypass the interceptor.
     */
    public void requestPostBitmap(String url, Object tag, Map<String, String> params, final RequestCallback callback) {
        final String path;
        if (!url.contains("http")) {
            if (url.contains("/")) {
                path = Constants.SERVER_BASE_URL + url.substring(url.lastIndexOf("/") + 1, url.length());
            } else {
                path = Constants.SERVER_BASE_URL + url;
            }
        } else {
            path = url;
        }
        if (params == null) {
            params = new HashMap<>();
        } else {
            if (interceptor != null) {
                params = jsonToMap(interceptor.processJson(path, toJsonObject(params)));
            }
        }
        Network.getInstance(context).requestPostBitmapAsyn(path, tag, params, new ResultBitmapCallback() {
            @Override
            public void onResponse(Bitmap response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(e.getMessage());
            }
        });
    }

    /**
     * Hands both the string params and the files map to requestUploadFile. Only params go through
     * the interceptor; uploadFiles is passed on as given and is not checked here.
     */
    public void uploadFile(String url, Object tag, Map<String, String> params, Map<String, File> uploadFiles, final RequestCallback callback) {
        final String path;
        if (!url.contains("http")) {
            if (url.contains("/")) {
                path = Constants.SERVER_BASE_URL + url.substring(url.lastIndexOf("/") + 1, url.length());
            } else {
                path = Constants.SERVER_BASE_URL + url;
            }
        } else {
            path = url;
        }
        if (params == null) {
            params = new HashMap<>();
        } else {
            if (interceptor != null) {
                params = jsonToMap(interceptor.processJson(path, toJsonObject(params)));
            }
        }
        Network.getInstance(context).requestUploadFile(path, tag, params, uploadFiles, new ResultCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(e.getMessage());
            }

            public void handleResponse(String response) {
                String result = interceptor != null ? interceptor.processText(path, response) : response;
                callback.onSuccess(result);
            }
        });
    }

    /**
     * The four stream methods skip URL resolution and common fields, so url must already be
     * complete. The caller's ResultStreamCallback goes straight to Network, and no reply
     * processing happens in this class.
     */
    public void requestGetStream(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        } else {
            if (interceptor != null) {
                params = jsonToMap(interceptor.processJson(url, toJsonObject(params)));
            }
        }
        Network.getInstance(context).requestGetStreamAsyn(url, tag, params, callback);
    }

    /**
     * Returns the stream produced by requestGetStreamSync, in addition to whatever that call
     * reports through the callback. The parameter handling matches requestGetStream.
     */
    public InputStream requestGetStreamSync2(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        } else {
            if (interceptor != null) {
                params = jsonToMap(interceptor.processJson(url, toJsonObject(params)));
            }
        }
        return Network.getInstance(context).requestGetStreamSync(url, tag, params, callback);
    }

    public void requestPostStream(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        } else {
            if (interceptor != null) {
                params = jsonToMap(interceptor.processJson(url, toJsonObject(params)));
            }
        }
        Network.getInstance(context).requestPostStreamAsyn(url, tag, params, callback);
    }

    /**
     * POST counterpart of requestGetStreamSync2: same parameter handling, returning the stream
     * from requestPostStreamSync.
     */
    public InputStream requestPostStreamSync2(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        } else {
            if (interceptor != null) {
                params = jsonToMap(interceptor.processJson(url, toJsonObject(params)));
            }
        }
        return Network.getInstance(context).requestPostStreamSync(url, tag, params, callback);
    }

    /**
     * onSuccess gets a String for text replies and a Bitmap from requestPostBitmap. onError gets
     * the exception's message.
     */
    public interface RequestCallback {
        public void onSuccess(Object object);

        public void onError(Object object);
    }

    /**
     * Flattens one level of JSON into strings through optString, so nested values become their
     * JSON text. For example, {"a":[1,2]} gives "a" → "[1,2]", which toJsonObject would parse back
     * into an array. A null object yields an empty map, not null.
     */
    public Map<String, String> jsonToMap(JSONObject jsonObject) {
        Map<String, String> result = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                result.put(key, jsonObject.optString(key));
            }
        }
        return result;
    }

    /**
     * @param params  报文体
     */
    public void addCommonParams(Map<String, String> params, Context context) {
        // Both timestamps use the device's default time zone. TransTime has second precision (14
        // digits); the sequence prefix adds milliseconds (17 digits).
        String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String preciseTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        // Math.random() is in [0,1), so the factor is in [1,10) and the product in [10,000,000,
        // 100,000,000). The suffix is therefore always an 8-digit number from 10000000 to
        // 99999999.
        int randomSuffix = (int) ((Math.random() * 9 + 1) * 10000000);
        String randomSuffixText = String.valueOf(randomSuffix);
        // 17 time digits plus 8 random digits give a 25-character MerchantSeq for each call.
        String merchantSeq = preciseTime + randomSuffixText;
        Context applicationContext = context.getApplicationContext();
        String deviceId = null;
        // getDeviceId2 substitutes a fixed placeholder when the telephony id is null or empty, and
        // returns "" only when its lookup throws. So the ANDROID_ID fallback below applies only in
        // that failing case.
        deviceId = getDeviceId2(applicationContext);
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = Settings.Secure.getString(applicationContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        // Reads the stored login token from the private "data" preferences. A missing entry reads
        // as an empty string.
        SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        String loginToken = "";
        String loginTokens = preferences.getString("LoginToken", "");
        // The pattern [0-9]* also matches "", so the empty check is needed to skip encryption when
        // no token is stored. A token containing any non-digit is never encrypted.
        if (isNumeric(loginTokens) && !loginTokens.equals("")) {
            loginToken = RsaCrypto.encryptStringPublic(loginTokens);
        }


        // Both branches put the same fields and differ only in LoginToken. It is empty when the
        // stored value is non-numeric, absent, or encrypts to ""; otherwise it is the encrypted
        // token. Any caller value under one of these keys is overwritten.
        if (!isNumeric(loginTokens) || loginToken.equals("")) {
            params.put("MerchantSeq", merchantSeq);
            params.put("TransTime", dateTime);
            params.put("DeviceId", deviceId);
            params.put("SystemName", "Android" + getOsVersion());
            params.put("DeviceModel", getModel());
            // CityName starts as a fixed default and is replaced by AppConfig.cityName whenever
            // that value is non-null and non-empty.
            params.put("CityName", "泰州");
            if (AppConfig.cityName != null && !AppConfig.cityName.equals("")) {
                params.put("CityName", AppConfig.cityName);
            }
            params.put("LoginToken", "");
            params.put("Version", getVersionCode(context));
        } else {
            params.put("MerchantSeq", merchantSeq);
            params.put("TransTime", dateTime);
            params.put("DeviceId", deviceId);
            params.put("SystemName", "Android" + getOsVersion());
            params.put("DeviceModel", getModel());
            params.put("CityName", "泰州");
            if (AppConfig.cityName != null && !AppConfig.cityName.equals("")) {
                params.put("CityName", AppConfig.cityName);
            }
            params.put("LoginToken", loginToken);
            params.put("Version", getVersionCode(context));
        }
        //签名信息
        Map<String, String> treeMap = new TreeMap<>();
        //创建treeMap，将参数键值对转入treeMap中，map会自动排序
        treeMap.putAll(params);
        // The TreeMap copy makes the serialised text depend only on keys and values, not on the
        // caller map's order. fastjson renders it, CommonUtils strips newlines and backslashes,
        // md5 turns it into 32 hex characters, and that hash is then encrypted.
        String msg = "";

        try {
            msg = com.alibaba.fastjson.JSON.toJSONString((Object) treeMap);
            msg = CommonUtils.removeNewlinesAndBackslashes(msg);
            msg = md5(msg);
            // Stored in the instance field rather than a local. If any step above throws, the
            // field keeps the value from an earlier call (null on the first), and that value is
            // what goes into ReqSignature.
            signature = RsaCrypto.encryptStringPublicAlt(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added after hashing, so ReqSignature itself is not covered by the signature.
        params.put("ReqSignature", signature);

        // Sensitive fields are encrypted only after signing, so the signature is computed over
        // their plain values. Each listed key is encrypted only when present.
        if (params.containsKey("Mobile")) {
            params.put("Mobile", RsaCrypto.encryptStringPublicAlt(params.get("Mobile")));
        }
        if (params.containsKey("Telephone")) {
            params.put("Telephone", RsaCrypto.encryptStringPublicAlt(params.get("Telephone")));
        }
        if (params.containsKey("IdCode")) {
            params.put("IdCode", RsaCrypto.encryptStringPublicAlt(params.get("IdCode")));
        }
        if (params.containsKey("VerificationCode")) {
            params.put("VerificationCode", RsaCrypto.encryptStringPublicAlt(params.get("VerificationCode")));
        }
        if (params.containsKey("AccNo")) {
            params.put("AccNo", RsaCrypto.encryptStringPublicAlt(params.get("AccNo")));
        }
        if (params.containsKey("CardNo")) {
            params.put("CardNo", RsaCrypto.encryptStringPublicAlt(params.get("CardNo")));
        }
        if (params.containsKey("IdCard")) {
            params.put("IdCard", RsaCrypto.encryptStringPublicAlt(params.get("IdCard")));
        }
        if (params.containsKey("SmsCode")) {
            params.put("SmsCode", RsaCrypto.encryptStringPublicAlt(params.get("SmsCode")));
        }

    }

    /**
     * The first half of addCommonParams, without signing or encryption. Call signParams afterwards
     * to get the same result as addCommonParams. Params put into the map between the two calls are
     * then covered by the signature.
     */
    public void addBaseParams(Map<String, String> params, Context context) {
        String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String preciseTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        int randomSuffix = (int) ((Math.random() * 9 + 1) * 10000000);
        String randomSuffixText = String.valueOf(randomSuffix);
        String merchantSeq = preciseTime + randomSuffixText;

        Context applicationContext = context.getApplicationContext();
        String deviceId = null;
        deviceId = getDeviceId2(applicationContext);
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = Settings.Secure.getString(applicationContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        String loginToken = "";
        String loginTokens = preferences.getString("LoginToken", "");
        if (isNumeric(loginTokens) && !loginTokens.equals("")) {
            loginToken = RsaCrypto.encryptStringPublic(loginTokens);
        }


        if (!isNumeric(loginTokens) || loginToken.equals("")) {
            params.put("MerchantSeq", merchantSeq);
            params.put("TransTime", dateTime);
            params.put("DeviceId", deviceId);
            params.put("SystemName", "Android" + getOsVersion());
            params.put("DeviceModel", getModel());
            params.put("CityName", "泰州");
            if (AppConfig.cityName != null && !AppConfig.cityName.equals("")) {
                params.put("CityName", AppConfig.cityName);
            }
            params.put("LoginToken", "");
            params.put("Version", getVersionCode(context));
        } else {
            params.put("MerchantSeq", merchantSeq);
            params.put("TransTime", dateTime);
            params.put("DeviceId", deviceId);
            params.put("SystemName", "Android" + getOsVersion());
            params.put("DeviceModel", getModel());
            params.put("CityName", "泰州");
            if (AppConfig.cityName != null && !AppConfig.cityName.equals("")) {
                params.put("CityName", AppConfig.cityName);
            }
            params.put("LoginToken", loginToken);
            params.put("Version", getVersionCode(context));
        }

    }

    /**
     * The second half of addCommonParams: signs the map as it stands, then encrypts the sensitive
     * fields in place. Calling it twice on one map re-signs the already encrypted values and
     * encrypts them a second time.
     */
    public void signParams(Map<String, String> params) {
        //签名信息
        Map<String, String> treeMap = new TreeMap<>();
        //创建treeMap，将参数键值对转入treeMap中，map会自动排序
        treeMap.putAll(params);
        String msg = "";

        try {
            msg = com.alibaba.fastjson.JSON.toJSONString((Object) treeMap);
            msg = CommonUtils.removeNewlinesAndBackslashes(msg);
            msg = md5(msg);
            signature = RsaCrypto.encryptStringPublicAlt(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("ReqSignature", signature);

        if (params.containsKey("Mobile")) {
            params.put("Mobile", RsaCrypto.encryptStringPublicAlt(params.get("Mobile")));
        }
        if (params.containsKey("Telephone")) {
            params.put("Telephone", RsaCrypto.encryptStringPublicAlt(params.get("Telephone")));
        }
        if (params.containsKey("IdCode")) {
            params.put("IdCode", RsaCrypto.encryptStringPublicAlt(params.get("IdCode")));
        }
        if (params.containsKey("VerificationCode")) {
            params.put("VerificationCode", RsaCrypto.encryptStringPublicAlt(params.get("VerificationCode")));
        }
        if (params.containsKey("AccNo")) {
            params.put("AccNo", RsaCrypto.encryptStringPublicAlt(params.get("AccNo")));
        }
        if (params.containsKey("CardNo")) {
            params.put("CardNo", RsaCrypto.encryptStringPublicAlt(params.get("CardNo")));
        }
        if (params.containsKey("IdCard")) {
            params.put("IdCard", RsaCrypto.encryptStringPublicAlt(params.get("IdCard")));
        }
        if (params.containsKey("SmsCode")) {
            params.put("SmsCode", RsaCrypto.encryptStringPublicAlt(params.get("SmsCode")));
        }

    }

    /**
     * Compiles the pattern on every call. It matches ASCII digits only, and the empty string too:
     * "123" is true, "12a" false, "" true. A null argument throws from matcher.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    private void ignoreParams(Map<String, Object> params) {
        // 不做任何处理
    }

    public void requestPostPlain(String url, Object tag, Map<String, String> params, final RequestCallback callback) {
        // Only the "contains http" test is made. With no slash, lastIndexOf returns -1 and the
        // substring starts at 0, so "login" still becomes SERVER_BASE_URL + "login".
        if (!url.contains("http")) {
            url = Constants.SERVER_BASE_URL + url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Common fields are always added, whether the map came from the caller or was just
        // created. No interceptor runs on either the request or the reply.
        addCommonParams(params, context);

        String jsonStr = toJsonObject(params).toString();
        Network.getInstance(context).requestPostAsyn(url, tag, jsonStr, new ResultCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(e.getMessage());
            }

            public void handleResponse(String response) {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Accepts Object values and sends them as a JSON body with no common fields, no signature and
     * no interceptor. The URL is resolved the same way as in requestGet.
     */
    public void requestPostObject(String url, Object tag, Map<String, Object> params, final RequestCallback callback) {
        if (!url.contains("http")) {
            if (url.contains("/")) {
                url = Constants.SERVER_BASE_URL + url.substring(url.lastIndexOf("/") + 1, url.length());
            } else {
                url = Constants.SERVER_BASE_URL + url;
            }
        }
        if (params == null) {
            params = new HashMap<>();
        }
        ignoreParams(params);
        String jsonStr = toJsonObjectFromObjects(params).toString();
        Network.getInstance(context).requestPostAsyn(url, tag, jsonStr, new ResultCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(e.getMessage());
            }

            public void handleResponse(String response) {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Builds the body JSON from string values. A value starting with [ and ending with ] is parsed
     * as an array, one wrapped in { and } as an object, and anything else stays a string; "[1,2]"
     * becomes an array but "[x" stays text. If parsing fails, the empty catch leaves that key out
     * of the result. A null value throws NullPointerException, which this catch does not handle.
     */
    public JSONObject toJsonObject(Map<String, String> params) {
        JSONObject jsObj = new JSONObject();
        if (params != null) {
            Set<String> set = params.keySet();
            for (String key : set) {
                try {
                    if (params.get(key).startsWith("[") && params.get(key).endsWith("]")) {
                        jsObj.put(key, new JSONArray(params.get(key)));
                    } else if (params.get(key).startsWith("{") && params.get(key).endsWith("}")) {
                        jsObj.put(key, new JSONObject(params.get(key)));
                    } else {
                        jsObj.put(key, params.get(key));
                    }
                } catch (JSONException e) {
                }
            }
        }
        return jsObj;
    }

    /**
     * Uses the same shape detection on each value's toString(). Values that do not match are
     * stored as the original object, so numbers and booleans keep their JSON types. Null values
     * throw NullPointerException here as well.
     */
    private JSONObject toJsonObjectFromObjects(Map<String, Object> params) {
        JSONObject jsObj = new JSONObject();
        if (params != null) {
            Set<String> set = params.keySet();
            for (String key : set) {
                try {
                    if (params.get(key).toString().startsWith("[") && params.get(key).toString().endsWith("]")) {
                        jsObj.put(key, new JSONArray(params.get(key).toString()));
                    } else if (params.get(key).toString().startsWith("{") && params.get(key).toString().endsWith("}")) {
                        jsObj.put(key, new JSONObject(params.get(key).toString()));
                    } else {
                        jsObj.put(key, params.get(key));
                    }
                } catch (JSONException e) {
                }
            }
        }
        return jsObj;
    }

    /**
     * Returns "" when the package lookup throws, or null if the package declares no versionName.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Gives versionCode as decimal text, for example 12 becomes "12", or "" if the lookup throws.
     * This is the value sent as Version.
     */
    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = String.valueOf(pi.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 返回设备id
     */
    public static final String getDeviceId2(Context context) {
        // Three outcomes: the telephony id; a fixed placeholder when that id is null or empty; or
        // "" when the call throws, for example a SecurityException without phone-state permission.
        String deviceId;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();

            if (deviceId == null || "".equals(deviceId)) {
                deviceId = "0000000000";
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 获取设备品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备型号
     */
    public static String getModel() {
        // Removes every space, so "Model X 2" becomes "ModelX2"; the result is sent as
        // DeviceModel.
        return Build.MODEL.replaceAll(" ", "");
    }

    /**
     * 获取系统SDK版本号
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        // Removes spaces from the release string. The result is appended to "Android" to form
        // SystemName.
        return Build.VERSION.RELEASE.replaceAll(" ", "");
    }

    /**
     * 地域获取，使用 http://www.google.com/loc/json 的 api
     */

    public String getCellCity() {
        // Returns a city name resolved from the current cell tower, or "" when there is no cell
        // location, the reply status is not 200, or a caught exception occurs. It makes a blocking
        // HTTP call, so it must run off the main thread.
        String location = "";
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // The cast assumes a GSM cell location. Any other location type throws ClassCastException,
        // which none of the catch clauses below cover.
        GsmCellLocation location1 = (GsmCellLocation) mTelephonyManager.getCellLocation();

        if (location1 == null) {
            return location;
        }

        int cid = location1.getCid();
        int lac = location1.getLac();

        // The operator string holds the MCC followed by the MNC: "46001" gives mcc 460 and mnc 1.
        // A string shorter than five characters throws from substring.
        String NetworkOperator = mTelephonyManager.getNetworkOperator();
        int mcc = Integer.valueOf(NetworkOperator.substring(0, 3));
        int mnc = Integer.valueOf(NetworkOperator.substring(3, 5));

        String cellInfo = "";
        cellInfo += "cid:" + cid + "\n";
        cellInfo += "cid:" + lac + "\n";
        cellInfo += "cid:" + mcc + "\n";
        cellInfo += "cid:" + mnc + "\n";

        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        HttpPost post = new HttpPost("http://www.google.com/loc/json");
        try {
            JSONObject object = new JSONObject();
            object.put("version", "1.1.0");
            object.put("host", "maps.google.com");
            object.put("request_address", true);

            // Picks the reply language from the country code: 460 selects zh_CN, and any other
            // code selects en_US.
            if (mcc == 460) {
                object.put("address_language", "zh_CN");
            } else {

                object.put("address_language", "en_US");
            }

            JSONArray towers = new JSONArray();
            JSONObject tower = new JSONObject();
            tower.put("cell_id", cid);
            tower.put("location_area_code", lac);
            tower.put("mobile_country_code", mcc);
            tower.put("mobile_network_code", mnc);

            towers.put(tower);
            object.put("cell_towers", towers);
            StringEntity se = new StringEntity(object.toString());
            post.setEntity(se);

            HttpResponse httpResponse = client.execute(post);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                StringBuffer sb = new StringBuffer();
                // Each line read is prefixed with cellInfo, so the joined text begins with
                // non-JSON labels. The substring from the first "{" strips that leading prefix
                // before parsing.
                String result = br.readLine();
                while (result != null) {
                    sb.append(cellInfo);
                    sb.append(result);
                    result = br.readLine();
                }
                // 对输出的json数据解析
                String strResult = sb.toString();
                String strReturn = strResult.substring(strResult.indexOf("{"));

                // 解析返回的城市信息
                JSONObject builder = new JSONObject(strReturn);
                // Expects location.address.city in the reply. A missing key throws JSONException,
                // which the catch below handles, and the method then returns "".
                JSONObject locationLao = builder.getJSONObject("location");
                JSONObject location1s = locationLao.getJSONObject("address");
                String city = location1s.getString("city");
                return city;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Runs on every exit, including the successful return, to release the connection.
            post.abort();

        }
        return location;
    }

    /**
     * 获取当前进程id
     */
    public static int getPid() {
        return android.os.Process.myPid();
    }

    /***android 获取了uri怎么获取真实地址***/
    public static File getFileFromUri(Activity activity, Uri uri) {
        // Resolves a content Uri to a file by reading the media DATA column of the first row. When
        // the resolver returns no cursor, the Uri's own path is used instead. The cursor is closed
        // before returning.
        File file = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = activity.getContentResolver().query(uri, proj, null, null, null);
        if (actualimagecursor != null) {
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor.getString(actual_image_column_index);
            file = new File(img_path);
        } else {
            file = new File(uri.getPath());
        }
        if (actualimagecursor != null) {
            actualimagecursor.close();
        }
        return file;
    }

    /**
     * 获取application中指定的meta-data
     *
     * @return 如果没有获取成功(没有对应值 , 或者异常)，则返回值为空
     */
    public static String getMetaData(Context ctx, String key) {
        // Returns null when the package is not found or the key is absent. If the application has
        // no meta-data bundle at all, metaData is null and the lookup throws NullPointerException,
        // which is not caught here.
        String resultData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            resultData = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * Hashes the UTF-8 bytes of the string and returns 32 lowercase hex characters. A null string
     * throws NullPointerException, and an encoding failure is rethrown as a plain Exception.
     */
    public static String md5(String string) throws Exception {

        if (string == null && "".equals(string)) {
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes("utf-8"));
            return toHex(md.digest());
        } catch (UnsupportedEncodingException e) {
            throw new Exception("NoSuchAlgorithmException无此算法");
        }

    }

    /**
     * Each byte is masked to 0..255 and written as two hex digits. For example, -1 becomes "ff",
     * and 10 gives "a", which is padded to "0a".
     */
    private static String toHex(byte[] bytes) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {

            int bt = bytes[i] & 0xff;
            if (Integer.toHexString(bt).length() != 2) {
                ret.append('0').append(Integer.toHexString(bt));
            } else {

                ret.append(Integer.toHexString(bt));
            }
        }

        return new String(ret);
    }

    private static final String TAG = "NetWorkUtil";
    /**
     * Written by addCommonParams and signParams and read back right afterwards. Because it is an
     * instance field, every call on one instance shares it.
     */
    private String signature;

    String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String preciseTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    int randomSuffix = (int) ((Math.random() * 9 + 1) * 10000000);
    String randomSuffixText = String.valueOf(randomSuffix);
    String merchantSeq = preciseTime + randomSuffixText;

}
