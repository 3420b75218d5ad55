/*
 * Binds a MenuIconBean list item to a grid view that shows the bean's sub-items. Each bind builds
 * a fresh MenuIconAdapter from the bean's list and attaches it to the holder's grid. A grid click
 * arrives through NoDoubleClickItemListener.onNoDoubleClick, which reads the tapped
 * MenuIconSubBean from the grid's adapter and passes it to RouterControl. The remaining lifecycle
 * callbacks are empty.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cn.tzsmk.R;
import com.melvitix.iap.adapter.MenuIconAdapter;
import com.melvitix.iap.bean.MenuIconBean;
import com.melvitix.iap.bean.MenuIconSubBean;
import com.melvitix.iap.click.NoDoubleClickItemListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.viewholder.MenuIconViewHolder;

import java.util.List;

public class MenuIconComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> data, int position) {
        return data.get(position) instanceof MenuIconBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_menu_gridview, parent, false);
        return new MenuIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> data, int position, RecyclerView.ViewHolder holder) {
        MenuIconViewHolder menuIconViewHolder = (MenuIconViewHolder) holder;
        final MenuIconBean menuIconBean = (MenuIconBean)data.get(position);
        // A new adapter on every bind replaces whatever a recycled holder showed before, so no
        // cells from an earlier bean carry over.
        MenuIconAdapter menuIconAdapter = new MenuIconAdapter(context, menuIconBean.getList());
        menuIconViewHolder.gridView.setAdapter(menuIconAdapter);

        menuIconViewHolder.gridView.setOnItemClickListener(new NoDoubleClickItemListener() {

            private MenuIconSubBean iconBean;
            @Override
            public void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter attached to the grid at click time, so it
                // matches the cells actually on screen. The iconBean field is only scratch storage
                // that each click overwrites.
                iconBean = (MenuIconSubBean) parent.getAdapter().getItem(position);
                RouterControl.getInstance(context).route(context,iconBean);
            }
        });

    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> data, int position) {
        return true;
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }
}
