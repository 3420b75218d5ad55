/*
 * Caches the FunctionGridView under R.id.func_gridview, the same lookup FunctionSubViewHolder
 * makes, done once when the holder is built.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.FunctionGridView;

public class FunctionSubBlueViewHolder extends RecyclerView.ViewHolder {
    public FunctionGridView gridView;

	public FunctionSubBlueViewHolder(View itemView) {
		super(itemView);
		gridView = (FunctionGridView)itemView.findViewById(R.id.func_gridview);
    }
}
