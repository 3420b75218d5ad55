package com.melvitix.iap.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.cn.tzsmk.R;
import com.melvitix.TestSupport;
import com.melvitix.stub.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The bank payment page, the coming-soon page and the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static final String PORTAL = "http://app.portal.example:10004/clients/useruploads/iap/";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** BOCWebActivity shows the bank's HTML; its tzsmkpay link comes back to it and opens the payment result. */
    @Test
    public void bankPageReturnsToPaymentResult() throws Exception {
        String html = new String(read(new URL(PORTAL + "bocpay/pay.html").openStream()), StandardCharsets.UTF_8);
        ActivityController<BOCWebActivity> controller = Robolectric.buildActivity(BOCWebActivity.class,
                new Intent().putExtra("HTML", html)).setup();
        BOCWebActivity activity = controller.get();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);

        Matcher link = Pattern.compile("href=\"(tzsmkpay:[^\"]*)\"").matcher(html);
        assertTrue(link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link.group(1))));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(BOCWebActivity.class.getName(),
                activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        controller.newIntent(view);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SucceedPageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("bocPay", result.getStringExtra("flag"));
        assertEquals("中行支付结果查询", result.getStringExtra("title"));
    }

    /** The coming-soon page shows its one fixed page. */
    @Test
    public void comingSoonShowsFixedPage() throws Exception {
        UnderdevelopmentActivity activity = Robolectric.buildActivity(UnderdevelopmentActivity.class).setup().get();
        assertTrue(ScreenText.of(activity.getWindow().getDecorView()).contains("敬请期待"));
        WebView web = (WebView) activity.findViewById(R.id.underdevelopment);
        String page = new String(read(new URL(shadowOf(web).getLastLoadedUrl()).openStream()), StandardCharsets.UTF_8);
        assertTrue(page.contains("该功能正在建设中"));
    }

    /** The PDF is downloaded from the server with progress, handed to the viewer, and removed when the screen closes. */
    @Test
    public void pdfDownloadsAndShows() throws Exception {
        ActivityController<PDFDecodeActivity> controller = Robolectric.buildActivity(PDFDecodeActivity.class,
                new Intent().putExtra("RouterData", new JSONObject().put("Url", PORTAL + "docs/guide.pdf").toString())).setup();
        PDFDecodeActivity activity = controller.get();
        File pdf = new File("/data/data/" + activity.getPackageName(), "pdf/iap.pdf");
        TestSupport.waitFor("the PDF", () -> activity.getTitleBar().getBottomProgressBar().getVisibility() == View.GONE);
        assertArrayEquals(read(new URL(PORTAL + "docs/guide.pdf").openStream()), Files.readAllBytes(pdf.toPath()));
        controller.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(pdf.getParentFile().exists());
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
