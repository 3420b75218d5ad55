/*
 * Caches the NOScrollGridView under R.id.menu_gridview, looked up once when the holder is created
 * so binding can use it directly.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.NOScrollGridView;

public class MenuIconViewHolder extends RecyclerView.ViewHolder {
    public NOScrollGridView gridView;

	public MenuIconViewHolder(View itemView) {
		super(itemView);
        gridView = (NOScrollGridView)itemView.findViewById(R.id.menu_gridview);
    }
}
