/*
 * Renders a settings row for SettingStyleBean items. onCreateViewHolder inflates
 * item_view_settingstyle into a SettingStyleViewHolder, and onBindViewHolder sets the title,
 * subtitle and a 30dp icon, then routes the bean through RouterControl when the row is tapped. The
 * lifecycle hooks are empty, and isRefreshed returns false.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.SettingStyleBean;
import com.melvitix.iap.click.NoDoubleClickListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.viewholder.SettingStyleViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 设置组件
 */

public class SettingStyleComponent implements RecyclerItemHandler {

    @Override
    public boolean isSupportType(List<Object> itemsType, int position) {
        return itemsType.get(position) instanceof SettingStyleBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_view_settingstyle, parent, false);
        return new SettingStyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> itemsType, int position, RecyclerView.ViewHolder holder) {
        final SettingStyleBean settingStyle = (SettingStyleBean) itemsType.get(position);
        SettingStyleViewHolder settingStyleViewHolder = (SettingStyleViewHolder) holder;
        // Title and subtitle are set on every bind and are never hidden, so a null value shows as
        // blank text.
        settingStyleViewHolder.title.setText(settingStyle.getTitle());
        settingStyleViewHolder.subTitle.setText(settingStyle.getSubTitle());
        // An empty URL is passed to Picasso as null instead of an empty string. The icon is
        // resized to a square of 30dp on each side, converted to pixels, and centerCrop fills that
        // square without distortion.
        Picasso.with(context).load(TextUtils.isEmpty(settingStyle.getImageUrl()) ? null : settingStyle.getImageUrl()).config(Bitmap.Config.RGB_565)
                .resize(CommonUtils.dpToPx(context, 30.0F), CommonUtils.dpToPx(context, 30.0F))
                .centerCrop().into(settingStyleViewHolder.funcIcon);
        // The listener is replaced on each bind and captures the final bean, so a recycled holder
        // always routes the item it now shows.
        settingStyleViewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                RouterControl.getInstance(context).route(context,settingStyle);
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
    public boolean isRefreshed(List<Object> itemsType, int position) {
        return false;
    }
}
