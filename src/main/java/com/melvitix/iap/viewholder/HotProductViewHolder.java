/*
 * Caches the TouchImageView under R.id.iv_hot_pic once at creation; ImageViewHolder looks up the
 * same id under its own type.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.TouchImageView;

public class HotProductViewHolder extends RecyclerView.ViewHolder {
	public TouchImageView picView;

    public HotProductViewHolder(View itemView) {
        super(itemView);
        picView = (TouchImageView)itemView.findViewById(R.id.iv_hot_pic);
    }
}
