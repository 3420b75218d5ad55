/*
 * Runs the ID-card step of advanced real-name verification: the user picks a front and a back
 * image, each is previewed and Base64-encoded, and both are submitted in one transaction. Each
 * side has two tap targets, the camera icon and the preview image, and both run the same pick flow
 * and write the same field. The two Base64 fields are the only state shared between picking and
 * submitting. The next button checks that both fields are filled, then sends them with the stored
 * login token. A success response updates the cached real-name level and opens the result screen;
 * any other response shows an error dialog.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.ImageUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.view.CropAvatarDialog;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 高级实名认证
 */
public class HighAuthenticActivity extends IAPRootActivity implements View.OnClickListener {

    /**
     * The camera icons sit over the previews and are hidden once a supported image has been chosen
     * for their side.
     */
    private ImageView cameraFrontView, cameraBackView;
    private ImageView highAuthFrontView, highAuthBackView;
    private Button nextButton;
    /**
     * Both start empty, and the next button submits only when both are non-empty. A later pick
     * overwrites the field, and an encoding that comes back empty is stored as empty, so that side
     * counts as missing again.
     */
    private String frontImageBase64 = "", backImageBase64 = "";
    private String pendingToken;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_high_authentic;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showHeaderRoot();
        getTitleBar().setCenterTitleText("高级实名认证");
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);
    }

    @Override
    protected void initViews() {
        // All five views share this activity as their click listener, and onClick tells them apart
        // by view id.
        cameraFrontView = (ImageView) findViewById(R.id.camera_front);
        cameraFrontView.setOnClickListener(this);
        cameraBackView = (ImageView) findViewById(R.id.camera_back);
        cameraBackView.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.bt_next_high);
        nextButton.setOnClickListener(this);

        highAuthFrontView = (ImageView) findViewById(R.id.high_auth_front);
        highAuthFrontView.setOnClickListener(this);
        highAuthBackView = (ImageView) findViewById(R.id.high_auth_back);
        highAuthBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.high_auth_front:  //高级认证正面
                // The dialog hands back a file path. An empty path restores the placeholder
                // drawable but leaves frontImageBase64 as it was, so an earlier encoded image
                // still counts as uploaded even though the preview no longer shows it.
                CropAvatarDialog.newInstance(this).setOnChoiceListener(new CropAvatarDialog.CropChoiceListener() {
                            @Override
                            public void onChoice(String options) {
                                if (TextUtils.isEmpty(options)) {
                                    highAuthFrontView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.high_auth_front));
                                    Logger.d("图片路径为空");
                                } else {
                                    Logger.d("图片路径===" + options);
                                    // Only paths ending in a lowercase .jpg or .png pass. Anything
                                    // else is just logged, and the preview, the overlay and the
                                    // stored Base64 all stay unchanged.
                                    if (TextUtils.isEmpty(getImageExtension(options))) {
                                        Logger.d("不支持的图片格式文件");
                                    } else {
                                        // The overlay icon is hidden only for a supported file, so
                                        // the previous state stays visible when the choice is
                                        // rejected.
                                        cameraFrontView.setVisibility(View.GONE);
                                        highAuthFrontView.setImageBitmap(BitmapFactory.decodeFile(options));
                                        highAuthFrontView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // This string, not the previewed bitmap, is what
                                        // submitAuthentication sends as FrontView.
                                        frontImageBase64 = ImageUtils.fileToBase64(options);
                                        if (TextUtils.isEmpty(frontImageBase64)) {
                                            Logger.d("待上传图片转Base64失败,不能上传");
                                        }
                                    }
                                }
                            }
                        })
                        .show();
                break;
            case R.id.high_auth_back:   //高级认证反面
                // Same flow as the front preview, but it writes highAuthBackView, cameraBackView
                // and backImageBase64.
                CropAvatarDialog.newInstance(this).setOnChoiceListener(new CropAvatarDialog.CropChoiceListener() {
                            @Override
                            public void onChoice(String options) {
                                if (TextUtils.isEmpty(options)) {
                                    highAuthBackView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.high_auth_back));
                                    Logger.d("图片路径为空");
                                } else {
                                    Logger.d("图片路径===" + options);
                                    if (TextUtils.isEmpty(getImageExtension(options))) {
                                        Logger.d("不支持的图片格式文件");
                                    } else {
                                        cameraBackView.setVisibility(View.GONE);
                                        highAuthBackView.setImageBitmap(BitmapFactory.decodeFile(options));
                                        highAuthBackView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        backImageBase64 = ImageUtils.fileToBase64(options);
                                        if (TextUtils.isEmpty(backImageBase64)) {
                                            Logger.d("待上传图片转Base64失败,不能上传");
                                        }
                                    }
                                }
                            }
                        })
                        .show();
                break;
            // Same as the high_auth_front case: tapping the camera icon or the preview replaces
            // the same front image and the same field.
            case R.id.camera_front:     //正面
                CropAvatarDialog.newInstance(this).setOnChoiceListener(new CropAvatarDialog.CropChoiceListener() {
                            @Override
                            public void onChoice(String options) {
                                if (TextUtils.isEmpty(options)) {
                                    highAuthFrontView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.high_auth_front));
                                    Logger.d("图片路径为空");
                                } else {
                                    Logger.d("图片路径===" + options);
                                    if (TextUtils.isEmpty(getImageExtension(options))) {
                                        Logger.d("不支持的图片格式文件");
                                    } else {
                                        cameraFrontView.setVisibility(View.GONE);
                                        highAuthFrontView.setImageBitmap(BitmapFactory.decodeFile(options));
                                        highAuthFrontView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        frontImageBase64 = ImageUtils.fileToBase64(options);
                                        if (TextUtils.isEmpty(frontImageBase64)) {
                                            Logger.d("待上传图片转Base64失败,不能上传");
                                        }
                                    }
                                }
                            }
                        })
                        .show();
                break;
            // Same as the high_auth_back case, writing the back image and backImageBase64.
            case R.id.camera_back:      //反面
                CropAvatarDialog.newInstance(this).setOnChoiceListener(new CropAvatarDialog.CropChoiceListener() {
                            @Override
                            public void onChoice(String options) {
                                if (TextUtils.isEmpty(options)) {
                                    highAuthBackView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.high_auth_back));
                                    Logger.d("图片路径为空");
                                } else {
                                    Logger.d("图片路径===" + options);
                                    if (TextUtils.isEmpty(getImageExtension(options))) {
                                        Logger.d("不支持的图片格式文件");
                                    } else {
                                        cameraBackView.setVisibility(View.GONE);
                                        highAuthBackView.setImageBitmap(BitmapFactory.decodeFile(options));
                                        highAuthBackView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        backImageBase64 = ImageUtils.fileToBase64(options);
                                        if (TextUtils.isEmpty(backImageBase64)) {
                                            Logger.d("待上传图片转Base64失败,不能上传");
                                        }
                                    }
                                }
                            }
                        })
                        .show();
                break;
            case R.id.bt_next_high:     //下一步
                // Either side missing or failed to encode blocks the request and shows a
                // one-button message instead.
                if (TextUtils.isEmpty(frontImageBase64) || TextUtils.isEmpty(backImageBase64)){
                    showMessageDialog("请检查身份证信息是否上传完整");
                }else{
                    submitAuthentication();     //上传图片
                }
                break;
        }

    }

    /**
     * 提交高级实名认证
     */
    private void submitAuthentication() {
        // The token is read from the private preferences file "data". A missing key yields an
        // empty string, which is still sent as LoginToken.
        final SharedPreferences spFile = getSharedPreferences("data", Context.MODE_PRIVATE);
        String loginToken = spFile.getString("LoginToken", "");
        // The mask is shown before the request, and the same maskDialog is passed to
        // sendTransaction as its last argument.
        showMaskDialog();
        final HashMap<String, String> parameter = new HashMap<>();
        // TransCode chooses the server transaction. Its value is passed through as it stands.
        parameter.put("TransCode", "1031");
        parameter.put("LoginToken", loginToken);
        parameter.put("FrontView", frontImageBase64);       //正面图片
        parameter.put("BackView", backImageBase64);         //反面图片
        // Two handlers are passed: the first checks RespCode, and the second only shows the error
        // dialog for whatever JSON it receives.
        AppTransUtils.sendTransaction(HighAuthenticActivity.this, 0, parameter, new JsonHandler() {
                    @Override
                    public void execute(JSONObject jsonObject) throws Exception {
                        String RespMsg = jsonObject.optString("RespMsg");
                        // Only a RespCode of exactly "000000" counts as success. Any other code,
                        // including a missing one (optString gives ""), goes to the error dialog
                        // with the whole response.
                        if (jsonObject.optString("RespCode").equals("000000")) {
                            // RealLevel is copied only when the response contains it. It is
                            // written to both the static AppConfig.realLevel and
                            // AppConfig.userInfo so the two stay in step.
                            if (jsonObject.has("RealLevel")) {
                                AppConfig.realLevel = jsonObject.optString("RealLevel");
                                AppConfig.userInfo.setRealLevel(jsonObject.optString("RealLevel"));
                            }
                            // The result screen gets its text through the "content" and "title"
                            // extras. This activity is started over, not finished, here.
                            Intent intent = new Intent(HighAuthenticActivity.this, Register_ResultActivity.class);
                            intent.putExtra("content", "高级实名认证成功");
                            intent.putExtra("title", "高级实名认证");
                            startActivity(intent);
                        }else {
                            CommonUtils.showErrorDialog(HighAuthenticActivity.this, jsonObject, null);
                        }
                    }
                },
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject jsonObject) throws Exception {
                        CommonUtils.showErrorDialog(HighAuthenticActivity.this, jsonObject, null);
                    }
                },
                maskDialog);
    }

    /**
     * 处理图片的后缀名 图片格式文件
     */
    private String getImageExtension(String path) {
        // Returns "jpg" or "png" from the path's ending, or null when neither matches; callers
        // treat null as unsupported. For example, "/a/b.png" gives "png" and "/a/b.JPG" gives
        // null, because the match is case-sensitive. The path must not be null, which callers
        // ensure by checking for empty first.
        String extension = null;
        if (path.contains(".jpg") && path.endsWith(".jpg"))
            extension = "jpg";
        else if (path.contains(".png") && path.endsWith(".png"))
            extension = "png";
        return extension;
    }

    /**
     * 显示提示框：标题+确定
     */
    private void showMessageDialog(String message) {
        // Builds a titled dialog with a single "确定" button. The one-entry listener array below
        // goes with that one label, and pressing it only cancels the dialog.
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, message);
        dialog.g(1).a(new String[]{"确定"});
        dialog.a(new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.cancel();
            }
        }});
        dialog.show();
    }
}
