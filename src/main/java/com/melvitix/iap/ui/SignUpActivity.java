/*
 * Collects a sign-up form (name, contact, photo title and description) plus a selected image,
 * checks it, and posts it as one JSON transaction. Tapping a grid cell either opens the image
 * picker or opens PhotoViewActivity, whose result can replace the selection; the picker keeps only
 * .jpg or .png paths. All of these paths share imgSelectorBeans, and initImageSelectData must be
 * run after each change so the grid and counter show the current list. The confirm button runs
 * validateInput and then submitSignUp, which adds image sizes and Base64 data for up to two
 * images. The reply is shown in a dialog that closes the screen only on success.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.framework.intf.UIInterface;
import com.melvitix.iap.adapter.ImageSelectAdapter;
import com.melvitix.iap.bean.ImgSelectorBean;
import com.melvitix.iap.click.NoDoubleClickItemListener;
import com.melvitix.iap.utils.ActivityCollector;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.ImageUtils;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.view.NOScrollGridView;
import com.melvitix.iap.view.ImagePickDialog;
import com.melvitix.iap.view.ToastUtils;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignUpActivity extends IAPRootActivity implements TextWatcher, View.OnClickListener, UIInterface {

    /**
     * Current selection, shared by the grid, the picker, the preview screen and submitSignUp;
     * onActivityResult may replace the whole object, not just its contents.
     */
    private ArrayList<ImgSelectorBean> imgSelectorBeans = new ArrayList<>();
    private NOScrollGridView ngv_Img;
    private EditText et_name;
    private EditText et_teltag;
    private EditText et_imgtitle;
    private EditText et_content;
    private TextView tv_content_num;  //字数
    private TextView tv_img_num;   // 图片数
    private Button bt_confirm;
    private ImageSelectAdapter imgSelectorAdapter;
    /**
     * Cap passed to the adapter and the picker dialog, and shown as the denominator of the image
     * counter.
     */
    private int maxImgCount = 1;


    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signup;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showLeftImage();
        getTitleBar().showCenterTitle();
        getTitleBar().hideRightImage();
        getTitleBar().setCenterTitleColor(Color.BLACK);
        getTitleBar().findViewById(R.id.rl_head_container).setBackgroundResource(R.color.white);
        getTitleBar().setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        getTitleBar().findViewById(R.id.view_line).setBackgroundResource(R.color.bg_gray);
        // The screen title comes from the "Title" extra of the launching intent.
        getTitleBar().getCenterTitleTextView().setText(getIntent().getStringExtra("Title"));

    }

    @Override
    protected void initViews() {
        ActivityCollector.getInstance().addActivity(this);
        et_name = (EditText) findViewById(R.id.et_signup_name);
        et_teltag = (EditText) findViewById(R.id.et_signup_tel);
        et_imgtitle = (EditText) findViewById(R.id.et_signup_imgtitle);
        et_content = (EditText) findViewById(R.id.et_signup_content);
        ngv_Img = (NOScrollGridView) findViewById(R.id.ngv_imgselect);
        tv_content_num = (TextView) findViewById(R.id.tv_content_text_num);
        tv_img_num = (TextView) findViewById(R.id.tv_img_num);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
        // The activity is its own TextWatcher, so afterTextChanged keeps the character counter in
        // step with the description field.
        et_content.addTextChangedListener(this);
        initImageSelectData();
    }

    private void initImageSelectData() {
        // A new adapter is built on every call, so the grid picks up a reassigned imgSelectorBeans
        // (as after the preview result); a notify on the old adapter would still point at the old
        // list.
        imgSelectorAdapter = new ImageSelectAdapter(this, imgSelectorBeans, maxImgCount);
        ngv_Img.setAdapter(imgSelectorAdapter);
        ngv_Img.setOnItemClickListener(new NoDoubleClickItemListener() {
            @Override
            public void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                ImgSelectorBean item = (ImgSelectorBean) parent.getAdapter().getItem(position);

                // Items of type 2 open the picker; any other item opens the preview with its path,
                // its position and the whole current list.
                if (item.getType() == 2) {
                    pickImages();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("imgurl", (item.getImgPath()));
                    intent.putExtra("currentPosition", position);
                    intent.putExtra("list", imgSelectorBeans);
                    intent.setClass(SignUpActivity.this, PhotoViewActivity.class);
                    // onActivityResult switches on the result code only, so this request code is
                    // not checked when the preview returns.
                    SignUpActivity.this.startActivityForResult(intent, 10003);
                }
            }
        });
        // With an empty list and a cap of 1 the counter reads "0/1".
        tv_img_num.setText(imgSelectorBeans.size() + "/" + maxImgCount);
    }

    /**
     * A code of "000000" replaces the text with the fixed success message and makes the OK button
     * close the screen. Any other code, including the "" used by validation, shows m and leaves
     * the screen open.
     */
    private void showSignUpResult(final String code, String m) {
        String msg = "";
        if ("000000".equals(code)) {
            msg = "报名成功，请耐心等待审核...";
        } else {
            msg = m;
        }
        //创建对话框
        final b_2 dialog = DialogUtils.createTitledDialog((Context) this, msg);
        ((b_2) dialog.g(1)).a(new String[]{"确定"});
        dialog.a(new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.cancel();
                if ("000000".equals(code)) {
                    goBack();
                }
            }
        }});
        dialog.show();
    }


    public void goBack() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through goBack, so it behaves the same as the
        // title-bar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void HideBackButton() {
        getTitleBar().hideLeftImage();
    }

    @Override
    public void ShowBackButton() {
        getTitleBar().showLeftImage();
    }

    @Override
    public void SetTitle(String title) {
        // A null or empty title is ignored and the current title stays.
        if (!TextUtils.isEmpty(title)) {
            getTitleBar().getCenterTitleTextView().setText(title);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 is handled; it carries the list back from the preview screen.
        switch (resultCode) {
            case 101:
                // 预览页返回的图片列表
                ArrayList<ImgSelectorBean> picList = (ArrayList<ImgSelectorBean>) data.getSerializableExtra("list");
                // A missing list keeps the current selection and leaves the grid untouched.
                if (picList != null) {
                    imgSelectorBeans = picList;
                    initImageSelectData();
                }
                break;
            default:
                break;
        }
    }

    public void pickImages(){
      ImagePickDialog.createWithImages(this, imgSelectorBeans, maxImgCount).setListener(new ImagePickDialog.ImageSelectListener() {
          @Override
          public void onImagesSelected(List<ImgSelectorBean> list) {
              // An empty result shows a toast and keeps the previous selection unchanged.
              if(list.size()>=1) {
                  // The old selection is cleared before the new one is checked. The first file
                  // that is neither .jpg nor .png stops the copy, rebuilds the grid and returns.
                  imgSelectorBeans.clear();
                      for(ImgSelectorBean bean : list) {
                          String ext =getImageExtension(bean.getImgPath());
                          if(TextUtils.isEmpty(ext)){ //非图片
                              Logger.d("不支持的图片格式文件",new Object[0]);
                              initImageSelectData();
                              return;
                          }

                          imgSelectorBeans.add(bean);
                      }
                          initImageSelectData();
              }else{
                  ToastUtils.show(SignUpActivity.this,"获取图片失败");
              }
          }
      }).show();


    }

    /**
     * Returns "jpg" or "png" only when the path ends with that exact lowercase suffix. For
     * example, "a.jpg" gives "jpg", while "a.JPG" and "a.jpg.tmp" give null.
     */
    private String getImageExtension(String imgPath) {
        if(imgPath.contains(".jpg") && imgPath.endsWith(".jpg") ){
            return "jpg";
        }else if(imgPath.contains(".png") && imgPath.endsWith(".png") ){
            return "png";
        }else{
            return null;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // For example, 37 characters show "37/200"; the count is only displayed here and no limit
        // is applied.
        tv_content_num.setText(editable.length() + "/200");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                // Nothing is sent unless every check passes; a failed check has already shown its
                // own dialog.
                if(validateInput() ){
                    submitSignUp();
                }

                break;
        }
    }

    /**
     * The checks run in form order and stop at the first failure. Only an exactly empty field
     * fails, so text made only of spaces passes. The empty code given to showSignUpResult keeps
     * the screen open after the message.
     */
    private boolean validateInput() {
        boolean ok = false;

        if ("".equals(et_name.getText().toString())) {
            showSignUpResult("","请填写参与人员姓名");
            return ok;
        }

        if ("".equals(et_teltag.getText().toString())) {
            showSignUpResult("","请填写参与联系方式");
            return ok;
        }


        if ("".equals(et_imgtitle.getText().toString())) {
            showSignUpResult("","请填写参照片标题");
            return ok;
        }

        if ("".equals(et_content.getText().toString())) {
            showSignUpResult("","请输入活动内容描述");
            return ok;
        }


        if (imgSelectorBeans.size() < 1) {
            showSignUpResult("","请至少选择一张图片");
            return ok;
        }

        return true;
    }

    private void submitSignUp() {
        Intent part = getIntent();
        String txcode = "1056";

        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("TransCode",txcode);
        // BatchNo is passed through from the launching intent.
        paramsMap.put("BatchNo",getIntent().getStringExtra("BatchNo"));

        paramsMap.put("LinkName",et_name.getText().toString());
        paramsMap.put("LinkTel",et_teltag.getText().toString());
        paramsMap.put("Title",et_imgtitle.getText().toString());
        paramsMap.put("ImageDesc",et_content.getText().toString());



        //第1张图片
        if(imgSelectorBeans.size()>0) {
            String  imgPath =imgSelectorBeans.get(0).getImgPath();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only reads the image size into opt and loads
            // no pixels. If the file cannot be decoded, outHeight and outWidth are -1.
            opt.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(imgPath,opt);
            int imgHeight = opt.outHeight;
            int imgWidth = opt.outWidth;
            String imgStr =ImageUtils.fileToBase64(imgPath);

            if(TextUtils.isEmpty(imgStr)) {
                Logger.d("待上传图片转Base64失败,不能上传",new Object[0]);
                showSignUpResult("","图片读取失败，请重新选择");
                return;
            }
            // The height goes under the "Length" key and the width under "Width".
            paramsMap.put("Length",""+imgHeight);
            paramsMap.put("Width",""+imgWidth);
            paramsMap.put("Image",imgStr);
        }else{
            // Without a first image the keys are still sent with empty values, so the request
            // always carries the same fields.
            paramsMap.put("Length","");
            paramsMap.put("Width","");
            paramsMap.put("Image","");
        }

        //第2张图片
        if(imgSelectorBeans.size()>1) {
            String  imgPath =imgSelectorBeans.get(1).getImgPath();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(imgPath,opt);
            int imgHeight = opt.outHeight;
            int imgWidth = opt.outWidth;

            String imgStr =ImageUtils.fileToBase64(imgPath);
            if(TextUtils.isEmpty(imgStr)) {
                Logger.d("待上传图片转Base64失败,不能上传",new Object[0]);
                showSignUpResult("","图片读取失败，请重新选择");
                return;
            }

            paramsMap.put("Length2",""+imgHeight);
            paramsMap.put("Width2",""+imgWidth);
            paramsMap.put("Image2",imgStr);
        }else{
            paramsMap.put("Length2","");
            paramsMap.put("Width2","");
            paramsMap.put("Image2","");
        }


        // The mask shown here is handed to postTransaction together with the success and error
        // handlers.
        showMaskDialog();
        try{
            // Common parameters are merged into the same map before it is converted, so they
            // travel in the same JSON body as the form fields.
            NetworkUtil.getInstance(SignUpActivity.this).addCommonParams(paramsMap,SignUpActivity.this);
            JSONObject paramJson = NetworkUtil.getInstance(SignUpActivity.this).toJsonObject(paramsMap);
            String jsondata = paramJson.toString();
            AppTransUtils.postTransaction(SignUpActivity.this, 0,jsondata ,new JsonHandler() {
                @Override
                public void execute(JSONObject json) throws Exception {
                    // optString returns "" for a missing field, so a reply without RespCode shows
                    // RespMsg and keeps the screen open.
                    String RespMsg = json.optString("RespMsg");
                    String RespCode = json.optString("RespCode");
                    showSignUpResult(RespCode,RespMsg);
                    Logger.d("============报名交易返回的数据============="+json,new Object[0]);
                }
            }, new JsonHandler() {
                @Override
                public void execute(JSONObject json) throws Exception {
                    // Replies routed to the error handler are shown through the shared error
                    // dialog and are not passed to showSignUpResult.
                    CommonUtils.showErrorDialog(SignUpActivity.this, json, null);
                    Logger.d("============报名交易异常返回的数据============jsonerror="+json,new Object[0]);
                }
            }, maskDialog);


        }catch (Exception e) {
            // Failures while building or sending the request are only printed here.
            e.printStackTrace();
        }

    }
}
