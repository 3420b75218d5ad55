/*
 * Delegate contract for one kind of RecyclerView item: it decides support from the data set and
 * position, creates and binds view holders, and receives attach, detach and recycle events.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public interface RecyclerItemHandler {
    /**
     * Receives the whole list and an index, not a single item.
     */
    boolean isSupportType(List<Object> dataSet, int position);

    boolean isRefreshed(List<Object> dataSet, int position);

    void onBindViewHolder(Context context, List<Object> dataSet, int position, RecyclerView.ViewHolder holder);

    RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent);

    void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder);

    void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder);

    void onViewRecycled(Context context, RecyclerView.ViewHolder holder);
}
