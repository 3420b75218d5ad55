/*
 * Caches a row's title text, subtitle text and RecyclableImageView icon, each found once in the
 * constructor so rebinding reuses the references. The subtitle is read from R.id.tv_sub_title and
 * the icon from R.id.iv_pic.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.RecyclableImageView;

public class LeftIconViewHolder extends RecyclerView.ViewHolder {
	public TextView titleView;
	public TextView subtitleView;
	public RecyclableImageView iconView;

    public LeftIconViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView)itemView.findViewById(R.id.tv_title);
        subtitleView = (TextView)itemView.findViewById(R.id.tv_sub_title);
        iconView = (RecyclableImageView)itemView.findViewById(R.id.iv_pic);
    }
}
