/*
 * Keeps the R.id.ll_parent LinearLayout found once at creation; it is private and readable only
 * through getParentLayout.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;

public class DividePartViewHolder extends RecyclerView.ViewHolder {
	private LinearLayout parentLayout;

	public DividePartViewHolder(View itemView) {
		super(itemView);
		parentLayout = (LinearLayout)itemView.findViewById(R.id.ll_parent);
	}

	public LinearLayout getParentLayout() {
		return parentLayout;
	}
}
