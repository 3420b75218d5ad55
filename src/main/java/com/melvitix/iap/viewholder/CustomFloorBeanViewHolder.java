/*
 * Requires a ViewGroup item view and exposes that same view as container, with no lookup.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class CustomFloorBeanViewHolder extends RecyclerView.ViewHolder {
	public ViewGroup container;
    public CustomFloorBeanViewHolder(ViewGroup itemView) {
        super(itemView);
        container = itemView;

    }
}
