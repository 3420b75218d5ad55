/*
 * A handler that never claims a position, because isSupportType returns false for every input.
 * Beyond that it only inflates an empty item layout, with no binding and no lifecycle work.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.viewholder.EmptyViewHolder;

import java.util.List;

public class EmptyComponent implements RecyclerItemHandler {


    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        // No data position selects this handler through the type check.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // The inflater comes from the parent's context; the context argument is not used.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_empty, parent, false);
        return new EmptyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Context context, List<Object> dataList, int position, RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean isRefreshed(List<Object> dataList, int position) {
        return false;
    }


}
