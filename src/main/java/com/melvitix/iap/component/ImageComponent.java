/*
 * Binds an ImageBean entry through the same layout the hot-product handler inflates, wrapped in an
 * ImageViewHolder. The picture is loaded at content width, with its height scaled to keep the
 * source ratio. One tap region spanning the whole source size, linked to the bean's url, is then
 * passed to the picture view. Only isSupportType, onCreateViewHolder and onBindViewHolder do any
 * work.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.ImageBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.TouchImageFactorBean;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.viewholder.ImageViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> dataSet, int position) {
        return dataSet.get(position) instanceof ImageBean;
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_view_hot_product, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Context context, List<Object> dataSet, int position, RecyclerView.ViewHolder holder) {
        ImageViewHolder vh = (ImageViewHolder)holder;
        ImageBean image = (ImageBean)dataSet.get(position);


        //设置图片根据宽高比
        ImageSizeBean imageSizeBean = image.getImageSize();
        float picWidth = Float.parseFloat(imageSizeBean.getWidth());
        float picHeight = Float.parseFloat(imageSizeBean.getHeight());
        int screenWidth = ScreenUtil.getContentWidth(context);
        // Same ratio rule as the hot-product handler: a 640 by 320 image on a 720-pixel width gets
        // 320 * 720 / 640 = 360 pixels of height. The size strings must parse as floats.
        int screenHeight = (int) ((picHeight * (float) screenWidth / picWidth));
        Picasso.with(context)
                .load(image.getImageUrl())
                .config(Bitmap.Config.RGB_565)
                .resize(screenWidth, screenHeight)
                .placeholder(R.drawable.home_vp_def)
                .into(vh.picView);



        ArrayList<TouchImageFactorBean> imageList = new ArrayList<>();
        TouchImageFactorBean t = new TouchImageFactorBean();
        t.setImgHeight(imageSizeBean.getHeight());
        t.setImgWidth(imageSizeBean.getWidth());
        // The region runs from 0,0 to the full width and height, so a tap anywhere on the picture
        // resolves to the single url.
        t.setSubImgLeft("0");
        t.setSubImgTop("0");
        t.setSubImgBottom(imageSizeBean.getHeight());
        t.setSubImgRight(imageSizeBean.getWidth());
        t.setUrl(image.getUrl());
        imageList.add(t);
        // A fresh one-element list is set on every bind, replacing whatever regions a recycled
        // holder carried.
        vh.picView.setData(imageList);
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> dataSet, int position) {
        return false;
    }
}
