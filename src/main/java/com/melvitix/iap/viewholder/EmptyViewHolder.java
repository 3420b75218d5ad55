/*
 * Wraps an item view as is, with no child lookups or extra state.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

	public EmptyViewHolder(View itemView) {
		super(itemView);
	}
}
