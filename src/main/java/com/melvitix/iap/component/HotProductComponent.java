/*
 * Binds a HotProductBean list entry. onCreateViewHolder inflates the hot-product layout into a
 * HotProductViewHolder. onBindViewHolder loads the picture at content width, with its height
 * scaled to keep the source aspect ratio, then turns each sub item's comma-separated image map
 * into a tap region and hands the regions to the picture view. isSupportType picks this handler by
 * the entry's runtime class. The window and recycle hooks do nothing, and isRefreshed always
 * reports false.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.HotProductBean;
import com.melvitix.iap.bean.HotProductSubBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.TouchImageFactorBean;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.viewholder.HotProductViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HotProductComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> dataSet, int position) {
        return dataSet.get(position) instanceof HotProductBean;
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
        HotProductViewHolder viewHolder = new HotProductViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Context context, List<Object> dataSet, int position, RecyclerView.ViewHolder holder) {
        HotProductViewHolder vh = (HotProductViewHolder) holder;
        HotProductBean hotProduct = (HotProductBean)dataSet.get(position);


        //设置图片根据宽高比
        ImageSizeBean imageSizeBean = hotProduct.getImageSize();
        // Width and height arrive as strings. Float.parseFloat throws on a null or non-numeric
        // value, so every entry's size must be filled in.
        float picWidth = Float.parseFloat(imageSizeBean.getWidth());
        float picHeight = Float.parseFloat(imageSizeBean.getHeight());
        int screenWidth = ScreenUtil.getContentWidth(context);
        // The height follows the source ratio: a 750 by 300 picture on a 1080-pixel content width
        // gives 300 * 1080 / 750 = 432 pixels.
        int screenHeight = (int) ((picHeight * (float) screenWidth / picWidth));
        Picasso.with(context)
                .load(hotProduct.getImageUrl())
                .config(Bitmap.Config.RGB_565)
                .resize(screenWidth, screenHeight)
                .placeholder(R.drawable.home_vp_def)
                .into(vh.picView);


        ArrayList<TouchImageFactorBean> imageList = new ArrayList<>();
        for (int i = 0; i < hotProduct.getList().size(); i++) {
            // Entries of the sub list are cast one by one, so each must be a HotProductSubBean.
            HotProductSubBean subBean = (HotProductSubBean) hotProduct.getList().get(i);
            TouchImageFactorBean t = new TouchImageFactorBean();
            // Each region also carries the source picture size, the same strings used for scaling
            // above, while its corners stay in the map's own units.
            t.setImgHeight(imageSizeBean.getHeight());
            t.setImgWidth(imageSizeBean.getWidth());
            // The map must hold at least four comma-separated values, read as left, top, right,
            // bottom. For example "0,0,375,300" sets those four corners, and fewer parts throw
            // ArrayIndexOutOfBoundsException.
            String[] imageMaps = subBean.getImageMap().split(",");
            t.setSubImgLeft(imageMaps[0]);
            t.setSubImgTop(imageMaps[1]);
            t.setSubImgRight(imageMaps[2]);
            t.setSubImgBottom(imageMaps[3]);
            t.setUrl(subBean.getUrl());
            imageList.add(t);
        }
        // The region list is rebuilt from scratch on each bind, so a reused holder never keeps
        // another entry's tap areas.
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
