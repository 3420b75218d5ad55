/*
 * Keeps the separator ImageView found under R.id.iv_separator, looked up once so each rebind
 * reuses the same reference.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cn.tzsmk.R;

public class HomeSeparatorViewHolder extends RecyclerView.ViewHolder {
	public ImageView separatorImage;

    public HomeSeparatorViewHolder(View itemView) {
        super(itemView);
        separatorImage = (ImageView)itemView.findViewById(R.id.iv_separator);
    }
}
