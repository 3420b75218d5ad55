/*
 * Shows a list row built from a RightIconBean: a title, a subtitle and an image that Picasso
 * loads, showing a placeholder drawable until it arrives. A tap on the row passes the bean to
 * RouterControl.route.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.RightIconBean;
import com.melvitix.iap.click.NoDoubleClickListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.viewholder.RightIconViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RightIconComponent implements RecyclerItemHandler {

    @Override
    public boolean isSupportType(List<Object> datas, int position) {
        return datas.get(position) instanceof RightIconBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_right_icon, parent, false);
        return new RightIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> datas, int position, RecyclerView.ViewHolder holder) {
        final RightIconBean rightIcon = (RightIconBean) datas.get(position);

        RightIconViewHolder rightIconHolder = (RightIconViewHolder) holder;

        rightIconHolder.title.setText(rightIcon.getTitle());
        rightIconHolder.subTitle.setText(rightIcon.getSubTitle());

        // The placeholder drawable shows until loading ends; RGB_565 has no alpha channel.
        Picasso.with(context).load(rightIcon.getImageUrl()).config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.home_vp_def).into(rightIconHolder.picture);

        // The listener is replaced on each bind, so a tap always routes the bean bound last. It
        // acts through onNoDoubleClick, not onClick.
        rightIconHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                RouterControl.getInstance(context).route(context, rightIcon);
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> datas, int position) {
        // Always false, so this row never asks for a redraw.
        return false;
    }
}
