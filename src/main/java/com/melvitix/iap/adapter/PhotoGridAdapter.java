/*
 * Displays PhotoInfo entries as a grid of image cells. Each image is loaded with Universal Image
 * Loader, and one drawable is shown while loading, for an empty URI and on failure. Each cell is
 * inflated fresh and given a fixed height derived from the screen width, which is read once in the
 * constructor.
 */
package com.melvitix.iap.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.toolsfinal.i;

import com.cn.tzsmk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    private List<PhotoInfo> photos;
    private LayoutInflater inflater;
    /**
     * Read once at construction and used to size every cell.
     */
    private int screenWidth;

    public PhotoGridAdapter(Activity activity, List<PhotoInfo> photos) {
        this.photos = photos;
        inflater = LayoutInflater.from(activity);
        DisplayMetrics outMetrics = i.a(activity);
        screenWidth = outMetrics.widthPixels;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the PhotoInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The display options are rebuilt on every call, and all three fallback states use the
        // same drawable.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_my)
                .showImageForEmptyUri(R.drawable.icon_my)
                .showImageOnLoading(R.drawable.icon_my)
                .build()
                ;

        // A new cell is inflated on every call, and convertView is not used.
        ImageView iv = (ImageView) inflater.inflate(R.layout.adapter_photo_list_item, null);
        setItemSize(iv);
        PhotoInfo photoInfo = photos.get(position);
        ImageLoader.getInstance().displayImage("file:/" + photoInfo.c(), iv, options);
        return iv;
    }

    private void setItemSize(View imageView) {
        int space = 8;
        int spacingLen = 1;
        // Example: on a screen 1080 pixels wide, the height is 1080 / 3 - 1 * 8 = 352 pixels. The
        // width stays MATCH_PARENT.
        int width = screenWidth / 3 - spacingLen * space;
        int height = width;
        // AbsListView.LayoutParams is used because the cell's parent is a list-type view.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(params);
    }
}
