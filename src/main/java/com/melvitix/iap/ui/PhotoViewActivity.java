/*
 * Full-screen preview of the selected images passed in the "list" extra, opening at the
 * "currentPosition" index. A PhotoViewPager with MyPhotoViewAdapter pages through the list while
 * the title shows "n/total". The remove button asks for confirmation, then deletes the current
 * image from the list and rebuilds the pager. Closing goes through finish, which returns the
 * possibly shortened list as the result with code 101, so the caller sees the removals.
 */
package com.melvitix.iap.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import cn.finalteam.galleryfinal.widget.zoonview.PhotoView;

import com.cn.tzsmk.R;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.iap.adapter.MyPhotoViewAdapter;
import com.melvitix.iap.bean.ImgSelectorBean;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.view.PhotoViewPager;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

import java.util.ArrayList;

/**
 * @ClassName: PhotoViewActivity
 * @Description: 预览多张选择图片的详情activity
 */
public class PhotoViewActivity extends IAPRootActivity implements View.OnClickListener, ActivityInterface {
    public static final String TAG = PhotoViewActivity.class.getSimpleName();
    private PhotoViewPager viewPager;
    private PhotoView photoView;

    private ArrayList<ImgSelectorBean> imageList;
    private MyPhotoViewAdapter adapter;
    private Button removeButton;
    private Button actionButton;

    /**
     * Kept in step by the page listener and read by removal to know which item to delete.
     */
    private int currentIndex;//当前浏览图片的position
    private String imagePath;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showLeftImage();
        getTitleBar().setLeftDrawable(getResources().getDrawable(R.drawable.icon_return_white));
        getTitleBar().showCenterTitle();
        getTitleBar().hideProgressBar();
        getTitleBar().setCenterTitleColor(Color.WHITE);
        getTitleBar().findViewById(R.id.rl_head_container).setBackgroundResource(R.color.img_preview_bg);
        getTitleBar().setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        getTitleBar().findViewById(R.id.view_line).setBackgroundResource(R.color.img_preview_bg);
        getTitleBar().getCenterTitleTextView().setText("查看图片");//设置标题

        getWindow().setStatusBarColor(getResources().getColor(R.color.img_preview_bg));
    }

    @Override
    protected void initViews() {
        String imageUri = "file://" + imagePath;
        // bindViews must run first because setupPager needs imageList and currentIndex from the
        // intent.
        bindViews();
        setupPager();
    }

    @Override
    public void setActivityResultCallback(Intent intent) {
        // Sets code 101 with the given intent, but the finish override then replaces that result
        // with the current list.
        setResult(101, intent);
        finish();
    }

    @Override
    public void finish() {
        // Every close through finish, including back and the automatic close after the last
        // removal, returns the current list under "list" with code 101.
        Intent intent = new Intent();
        intent.putExtra("list", imageList);
        setResult(101, intent);
        super.finish();
    }

    private void bindViews() {
        viewPager = (PhotoViewPager) findViewById(R.id.view_pager_photo);
        removeButton = (Button) findViewById(R.id.bt_remove_img);
        removeButton.setOnClickListener(this);

        Intent intent = getIntent();
        currentIndex = intent.getIntExtra("currentPosition", 0);
        imageList = (ArrayList<ImgSelectorBean>) intent.getSerializableExtra("list");

    }

    private void setupPager() {
        // A new adapter is built on each call, so after a removal the pager redraws the shortened
        // list from scratch at currentIndex.
        adapter = new MyPhotoViewAdapter(imageList, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex, false);
        // The title is one-based: index 0 of 3 images shows "1/3".
        getTitleBar().getCenterTitleTextView().setText((currentIndex + 1) + "/" + imageList.size());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentIndex = position;
                getTitleBar().getCenterTitleTextView().setText((currentIndex + 1) + "/" + imageList.size());
            }
        });


    }

    public void goBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_remove_img:
                confirmRemoveImage();//移除图片
                break;
        }
    }


    /**
     * 确认移除图片
     */
    private void confirmRemoveImage() {
        final b_2 dialog = DialogUtils.createTitledDialog(this, "要删除这张照片吗？");

        ((b_2) dialog.g(2).a(new String[]{"取消", "确定"})).c(14);
        dialog.a(new a_2[]{
                new a_2() {//取消按钮
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                    }
                },
                new a_2() {//确定按钮
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        dialog.cancel();
                        // Example: deleting index 2 of 4 leaves 3 images and moves to index 1;
                        // deleting index 0 clamps back to 0 and shows the image that moved into
                        // that slot. Removing the only image closes the page with an empty list.
                        imageList.remove(currentIndex);
                        if (imageList.size() < 1) {
                            finish();
                        } else {
                            currentIndex--;//往前移动
                            if (currentIndex < 0) {
                                currentIndex = 0;
                            }
                            setupPager();
                        }
                    }
                }
        });

        dialog.show();
    }


}
