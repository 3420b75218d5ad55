/*
 * Holds the grid and the container layout, looked up once from the item view, so binding code can
 * fill them each time without repeated findViewById calls.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.NOScrollGridView;

//九宫格功能区
public class NowordsMenuViewHolder extends RecyclerView.ViewHolder {
    public NOScrollGridView dividePartGrid;
    public LinearLayout  container;

    public NowordsMenuViewHolder(View itemView) {
        super(itemView);
        dividePartGrid = (NOScrollGridView) itemView.findViewById(R.id.dividepart);
        container=(LinearLayout)itemView.findViewById(R.id.ll_containner);
    }
}
