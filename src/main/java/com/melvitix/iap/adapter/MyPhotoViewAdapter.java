/*
 * Shows the selected local images full screen in a pager, one zoomable PhotoView per page, loading
 * each file path with Picasso. Tapping any page finishes the hosting activity.
 */
package com.melvitix.iap.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.galleryfinal.widget.zoonview.PhotoView;

import com.melvitix.iap.bean.ImgSelectorBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyPhotoViewAdapter extends PagerAdapter {
    public static final String TAG = MyPhotoViewAdapter.class.getSimpleName();
    private List<ImgSelectorBean> images;
    private Activity activity;

    public MyPhotoViewAdapter(List<ImgSelectorBean> images, Activity activity) {
        this.images = images;
        this.activity = activity;
    }

    /**
     * POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged. This way,
     * removals or reordering in the image list appear on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The stored path becomes a file URI, so Picasso reads the image from local storage.
        String file = "file://" + images.get(position).getImgPath();

        // A new PhotoView is created for each page and removed again in destroyItem, so page views
        // are never reused.
        PhotoView myImage = new PhotoView(activity);
        Picasso.with(activity).load(file).into(myImage);
        container.addView(myImage);
        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.orhanobut.logger.Logger.d(TAG, new Object[]{"onClick: "});
                // Tapping the image closes the preview by finishing the activity.
                activity.finish();
            }
        });

        return myImage;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
