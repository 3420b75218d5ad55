/*
 * Caches a news row's notice icon, its AutoVerticalScrollTextView and its parent LinearLayout,
 * each found once in the constructor. The fields are private and readable only through getters,
 * and nothing reassigns them, so every call returns views of this holder's own item view.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.AutoVerticalScrollTextView;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    private ImageView newsIcon;
    private AutoVerticalScrollTextView newsTextView;
    private LinearLayout parentLayout;

	public NewsViewHolder(View itemView) {
		super(itemView);
        newsIcon = (ImageView)itemView.findViewById(R.id.iv_small_notice);
        newsTextView = (AutoVerticalScrollTextView)itemView.findViewById(R.id.tv_news);
        parentLayout = (LinearLayout)itemView.findViewById(R.id.ll_parent);
	}

    public LinearLayout getParentLayout() {
        return parentLayout;
    }

    public ImageView getNewsIcon() {
        return newsIcon;
    }

    public AutoVerticalScrollTextView getNewsTextView() {
        return newsTextView;
    }
}
