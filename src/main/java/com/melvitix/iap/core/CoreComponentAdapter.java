/*
 * Feeds a list of arbitrary row objects to a RecyclerView by forwarding every adapter callback to
 * a ComponentManager, which picks and caches one handler per position. refreshChangedItems asks
 * those cached handlers which rows need redrawing.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CoreComponentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ComponentManager manager;
    private List<Object> items;
    private Context context;

    public CoreComponentAdapter(Context context,ArrayList<Object> item) {
        this.context = context;
        this.items = item;
        // A fresh manager starts with no handlers, so each row's handler comes from the
        // configuration lookup when the row is first created.
        this.manager = new ComponentManager();
    }

    public void setItems(ArrayList<Object> item) {
        // No change notification is sent here; the list redraws only once the caller notifies the
        // adapter.
        this.items = item;
    }



    @Override
    public int getItemViewType(int position) {
        return manager.resolveType(items, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        manager.onViewAttached(context,holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        manager.onViewDetached(context,holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        manager.bindViewHolder(context, items, position, holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return manager.createViewHolder(context,items,parent, viewType);
    }

    /**
     * 检查更新RecylerView
     */
    public void refreshChangedItems() {
        if(items != null) {
            for(int i = 0; i < items.size(); i++) {
                // Key i holds the handler cached when row i was created, since view type equals
                // position. Rows never created have no handler and are skipped.
                RecyclerItemHandler item = manager.getComponent(i);
                if(item != null) {
                    if(item.isRefreshed(items, i)) {
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
