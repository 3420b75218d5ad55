/*
 * Caches a LinearLayout container and a title TextView from the item view, each looked up once in
 * the constructor so every rebind reuses them.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;

public class MoreIconViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView titleView;

    public MoreIconViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout)itemView.findViewById(R.id.ll_container);
        titleView = (TextView)itemView.findViewById(R.id.tv_title);
    }
}
