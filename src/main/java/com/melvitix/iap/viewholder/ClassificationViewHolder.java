/*
 * Caches a row's title, subtitle and background image views with one lookup each in the
 * constructor, so an adapter can set text and image without searching the item view again.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;

public class ClassificationViewHolder extends RecyclerView.ViewHolder {
	public TextView titleView;
    public TextView subtitleView;
    public ImageView backgroundImage;

	public ClassificationViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView)itemView.findViewById(R.id.tv_title);
        subtitleView = (TextView)itemView.findViewById(R.id.tv_subtitle);
        backgroundImage = (ImageView)itemView.findViewById(R.id.iv_bg);
    }

}
