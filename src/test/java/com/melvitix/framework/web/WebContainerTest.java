package com.melvitix.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.cn.tzsmk.R;
import com.melvitix.TestSupport;
import com.melvitix.framework.core.CSIIWebView;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.ui.ScreenText;
import com.melvitix.iap.ui.WebActivity;
import com.melvitix.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web container: pages in WebActivity, light apps served from their cached zip, and the JS bridge.
 * Robolectric's WebView runs no page and no script, so the test plays the web engine (it loads the page the view asks
 * for, through the client's cache first, and reports progress, title and the end of the load) and the page's side of
 * the bridge (it queues the messages the page's script sends and reads what the app sends back).
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    static final String PORTAL = "http://app.portal.example:10004/clients/useruploads/iap/";
    private static final Pattern TITLE = Pattern.compile("<title>(.*)</title>");
    private static int callbacks;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Route "Url": a portal page with its title, progress and back; other hosts get the share board. */
    @Test
    public void opensPortalPageWithShareBoard() throws Exception {
        JSONObject route = new JSONObject().put("Url", PORTAL + "news/notice.html").put("Title", "通知公告");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("RouterData", route.toString())).setup().get();
        CSIIWebView web = webView(activity);
        assertEquals(PORTAL + "news/notice.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.getTitleBar().getBottomProgressBar().getVisibility());
        String html = load(web);
        assertTrue(html.contains("1路公交增设市民广场站"));
        assertTrue(ScreenText.of(activity.getWindow().getDecorView()).toString(),
                ScreenText.of(activity.getWindow().getDecorView()).contains("通知公告"));
        assertEquals(View.GONE, activity.getTitleBar().getBottomProgressBar().getVisibility());

        activity.getTitleBar().getRightImageView().performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, board.getListView().getCount());
        shadowOf(board).clickOnItem(0);
        TestSupport.waitFor("share answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast());

        activity.getTitleBar().getLeftImageView().performClick();
        assertTrue(activity.isFinishing());
    }

    /** Route "AppUrl": the light app's zip is fetched into the cache and its page is served from there; VXBack asks the page. */
    @Test
    public void opensLightAppFromCachedZip() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject route = new JSONObject().put("Url", PORTAL + "webapp/bus/index.html").put("AppUrl", PORTAL + "webapp/bus.zip")
                .put("Title", "公交查询");
        RouterControl.getInstance(host).routeJson(host, route.toString(), "{\"From\":\"home\"}");
        TestSupport.waitFor("light app", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        CSIIWebView web = webView(activity);
        assertEquals(PORTAL + "webapp/bus/index.html#bus.zip", shadowOf(web).getLastLoadedUrl());
        String id = call(web, "CPVxHelper.GetParams", "");
        assertNull(sent(web));
        String page = load(web);
        assertEquals("{\"From\":\"home\"}", answer(web, id));
        assertTrue(page, page.contains("<title>公交查询</title>"));
        assertEquals("公交查询", activity.getTitleBar().getCenterTitleTextView().getText().toString());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(read(client.shouldInterceptRequest(web, PORTAL + "webapp/bus/app.js").getData()).contains("CPNetwork.RequestGetForString"));
        assertNull(client.shouldInterceptRequest(web, PORTAL + "webapp/bus/logo.png"));
        assertNull(client.shouldInterceptRequest(web, PORTAL + "news/app.js"));

        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        JSONObject ask = sent(web);
        assertEquals("VXBack", ask.getString("handlerName"));
        reply(web, ask.getString("callbackId"), "false");
        assertFalse(activity.isFinishing());
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        reply(web, sent(web).getString("callbackId"), "true");
        assertTrue(activity.isFinishing());
    }

    /** A light app whose page failed to load closes on back without asking the page. */
    @Test
    public void failedAppPageClosesAtOnce() throws Exception {
        JSONObject route = new JSONObject().put("Url", PORTAL + "webapp/gone/index.html").put("AppUrl", PORTAL + "webapp/gone.zip");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("RouterData", route.toString())).setup().get();
        CSIIWebView web = webView(activity);
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertNull(client.shouldInterceptRequest(web, PORTAL + "webapp/gone/index.html"));
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(web, url);
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
        assertFalse(sent(web) != null && sent(web).has("handlerName"));
    }

    /** The page calls a native handler ("Plugin.Action") with data; returns the callback id it gave. */
    static String call(CSIIWebView web, String handler, Object data) throws Exception {
        String id = "cb_" + (++callbacks) + "_1";
        queue(web, new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", id));
        return id;
    }

    /** The page answers a native call. */
    static void reply(CSIIWebView web, String callbackId, Object data) throws Exception {
        queue(web, new JSONObject().put("responseId", callbackId).put("responseData", data));
    }

    /** The page's script queues a message and signals it; the bridge fetches the queue. */
    private static void queue(CSIIWebView web, JSONObject message) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadow.getLastEvaluatedJavascript());
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(new JSONArray().put(message).toString()));
    }

    /** The message the app last sent to the page, or null. */
    static JSONObject sent(CSIIWebView web) throws Exception {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        if (script == null || !script.startsWith(prefix)) {
            return null;
        }
        return new JSONObject((String) new JSONTokener(script.substring(prefix.length())).nextValue());
    }

    /** Waits for the app's answer to the page's call with that callback id. */
    static Object answer(CSIIWebView web, String callbackId) throws Exception {
        TestSupport.waitFor("answer to " + callbackId, () -> sent(web) != null && callbackId.equals(sent(web).optString("responseId")));
        return sent(web).get("responseData");
    }

    static CSIIWebView webView(Activity activity) {
        return (CSIIWebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
    }

    /** Plays the web engine for the page the view was last asked to load; returns the page. */
    static String load(CSIIWebView web) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        String address = url.contains("#") ? url.substring(0, url.indexOf('#')) : url;
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        client.onPageStarted(web, url, null);
        chrome.onProgressChanged(web, 30);
        WebResourceResponse cached = client.shouldInterceptRequest(web, address);
        String html = read(cached != null ? cached.getData() : new URL(address).openStream());
        Matcher title = TITLE.matcher(html);
        if (title.find()) {
            chrome.onReceivedTitle(web, title.group(1));
        }
        chrome.onProgressChanged(web, 100);
        client.onPageFinished(web, url);
        return html;
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
