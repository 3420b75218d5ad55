package com.melvitix.iap.ui;

import static com.melvitix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.ImgSelectorBean;
import com.melvitix.stub.SignUps;
import com.melvitix.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.finalteam.galleryfinal.GalleryFinal;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /** Name, phone, photo title, text and one picked photo are sent; the server keeps them; success closes the form. */
    @Test
    public void signsUpWithAPhoto() throws Exception {
        StubServer.start();
        SignUpActivity form = open("HD2026012");
        assertTrue(ScreenText.of(form.getWindow().getDecorView()).contains("“凤城印象”摄影征集"));
        fill(form, "周明", "13905261234", "稻河古街晨雾", "清晨六点的稻河古街，薄雾中的石板路。");
        assertEquals("18/200", ((TextView) form.findViewById(R.id.tv_content_text_num)).getText().toString());
        pick(form, photo(form, "IMG_0412.png", 800, 600));
        assertEquals("1/1", imageCount(form));

        form.findViewById(R.id.bt_confirm).performClick();
        waitFor("the answer", () -> dialogTexts().contains("报名成功，请耐心等待审核..."));
        List<JSONObject> kept = SignUps.of("HD2026012");
        assertEquals(1, kept.size());
        assertEquals("{\"BatchNo\":\"HD2026012\",\"LinkName\":\"周明\",\"LinkTel\":\"13905261234\",\"Title\":\"稻河古街晨雾\","
                + "\"ImageDesc\":\"清晨六点的稻河古街，薄雾中的石板路。\",\"Images\":[{\"Type\":\"jpg\",\"Width\":800,\"Length\":600}]}",
                new JSONObject(kept.get(0).toString()).toString());
        press("确定");
        assertTrue(form.isFinishing());
    }

    /** Empty fields and a picked file that is no picture stop the form; a refusal by the server is shown and the form stays. */
    @Test
    public void refusesIncompleteFormsNonPicturesAndClosedActivities() throws Exception {
        StubServer.start();
        SignUpActivity form = open("HD2025021");
        form.findViewById(R.id.bt_confirm).performClick();
        assertTrue(dialogTexts().contains("请填写参与人员姓名"));
        press("确定");
        fill(form, "陈静", "13852619876", "灯谜", "猜灯谜");
        pick(form, photo(form, "scan.bmp", 0, 0));
        form.findViewById(R.id.bt_confirm).performClick();
        assertTrue(dialogTexts().contains("请至少选择一张图片"));
        press("确定");

        pick(form, photo(form, "lantern.png", 320, 240));
        assertEquals("1/1", imageCount(form));
        form.findViewById(R.id.bt_confirm).performClick();
        waitFor("the answer", () -> dialogTexts().contains("该活动不存在或报名已结束"));
        press("确定");
        assertFalse(form.isFinishing());
        assertTrue(SignUps.of("HD2025021").isEmpty());
    }

    /** A picked photo opens in the viewer; deleting it there empties the form's choice. */
    @Test
    public void previewsAndDeletesAPickedPhoto() throws Exception {
        SignUpActivity form = open("HD2026012");
        pick(form, photo(form, "IMG_0413.png", 400, 300));
        tapCell(form, 0);
        ShadowActivity.IntentForResult viewer = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotoViewActivity.class.getName(), viewer.intent.getComponent().getClassName());
        ActivityController<PhotoViewActivity> viewing = Robolectric.buildActivity(PhotoViewActivity.class, viewer.intent).setup();
        PhotoViewActivity view = viewing.get();
        assertTrue(ScreenText.of(view.getWindow().getDecorView()).contains("1/1"));

        view.findViewById(R.id.bt_remove_img).performClick();
        assertTrue(dialogTexts().contains("要删除这张照片吗？"));
        press("确定");
        assertTrue(view.isFinishing());
        viewing.pause().stop().destroy();
        assertEquals(101, shadowOf(view).getResultCode());
        Intent result = shadowOf(view).getResultIntent();
        assertTrue(((ArrayList<ImgSelectorBean>) result.getSerializableExtra("list")).isEmpty());
        shadowOf(form).receiveResult(viewer.intent, 101, result);
        assertEquals("0/1", imageCount(form));
    }

    private static SignUpActivity open(String batchNo) {
        Intent intent = new Intent().putExtra("Title", "“凤城印象”摄影征集").putExtra("BatchNo", batchNo);
        return Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
    }

    private static void fill(SignUpActivity form, String name, String tel, String title, String text) {
        ((EditText) form.findViewById(R.id.et_signup_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_signup_tel)).setText(tel);
        ((EditText) form.findViewById(R.id.et_signup_imgtitle)).setText(title);
        ((EditText) form.findViewById(R.id.et_signup_content)).setText(text);
    }

    /** A photo on the phone: a PNG of this size, or a file of another kind. */
    private static String photo(SignUpActivity form, String name, int width, int height) throws Exception {
        File file = new File(form.getFilesDir(), name);
        if (width == 0) {
            try (FileWriter out = new FileWriter(file)) {
                out.write("not a picture");
            }
            return file.getPath();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(0xff2e7d32);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Taps a cell of the image grid (taps closer than a second apart are dropped by the app). */
    private static void tapCell(SignUpActivity form, int position) throws Exception {
        Thread.sleep(1001);
        GridView grid = (GridView) form.findViewById(R.id.ngv_imgselect);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the file in the gallery through the add cell, then waits for the compressor's thread and its answer. */
    private static void pick(SignUpActivity form, String path) throws Exception {
        GalleryFinal.setPhotos(List.of(path));
        tapCell(form, 0);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String imageCount(SignUpActivity form) {
        return ((TextView) form.findViewById(R.id.tv_img_num)).getText().toString();
    }

    private static List<String> dialogTexts() {
        return ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void press(String text) {
        for (View view : buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<View>())) {
            if (((Button) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<View> buttons(View view, List<View> found) {
        if (view instanceof Button) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
