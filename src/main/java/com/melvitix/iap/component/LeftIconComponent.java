/*
 * Binds a LeftIconBean row. The view holder shows the bean's title and subtitle, Picasso loads its
 * icon with a placeholder shown during the download, and a tap hands the bean to RouterControl for
 * navigation. Inflation happens once per holder in onCreateViewHolder; text, image and listener
 * are reset on every bind.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.LeftIconBean;
import com.melvitix.iap.click.NoDoubleClickListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.viewholder.LeftIconViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LeftIconComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> dataSet, int position) {
        return dataSet.get(position) instanceof LeftIconBean;
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_view_left_icon, parent, false);
        LeftIconViewHolder viewHolder = new LeftIconViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> dataSet, final int position, RecyclerView.ViewHolder holder) {
        final LeftIconBean leftIcon = (LeftIconBean) dataSet.get(position);
        LeftIconViewHolder vh = (LeftIconViewHolder) holder;
        vh.titleView.setText(leftIcon.getTitle());
        vh.subtitleView.setText(leftIcon.getSubTitle());
        // Unlike the picture handlers, this handler does not resize the icon, so its displayed
        // size comes from the layout.
        Picasso.with(context)
                .load(leftIcon.getImageUrl())
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.home_vp_def)
                .into(vh.iconView);


        // The listener is replaced on every bind and captures the final bean and context, so a
        // recycled row always routes the entry it currently shows.
        vh.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                RouterControl.getInstance(context).route(context, leftIcon);
            }
        });
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> dataSet, int position) {
        return false;
    }
}
