/*
 * Keeps the LinearLayout under R.id.ll_container, looked up once at creation so binding code can
 * reach it directly.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;

public class ArticlesViewHolder extends RecyclerView.ViewHolder {
	public LinearLayout container;

    public ArticlesViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout)itemView.findViewById(R.id.ll_container);
    }
}
