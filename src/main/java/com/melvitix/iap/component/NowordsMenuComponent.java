/*
 * Binds a NowordsMenuBean to a grid. The grid takes an optional background colour from the bean, a
 * column count parsed from the bean's columns string (defaulting to 1), and a fresh
 * NowordsMenuAdapter built from the whole bean. Clicking a cell reads its NowordsMenuSubBean from
 * the grid's adapter and routes it through RouterControl. The remaining lifecycle callbacks are
 * empty.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cn.tzsmk.R;
import com.melvitix.iap.adapter.NowordsMenuAdapter;
import com.melvitix.iap.bean.NowordsMenuBean;
import com.melvitix.iap.bean.NowordsMenuSubBean;
import com.melvitix.iap.click.NoDoubleClickItemListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.StringValidator;
import com.melvitix.iap.viewholder.NowordsMenuViewHolder;

import java.util.List;

public class NowordsMenuComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> data, int position) {
        return data.get(position) instanceof NowordsMenuBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_nowordsmenu, parent, false);
        return new NowordsMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> data, int position, RecyclerView.ViewHolder holder) {

        NowordsMenuBean nowordsMenuBean = (NowordsMenuBean)data.get(position);
        NowordsMenuViewHolder nowordsMenuViewHolder = (NowordsMenuViewHolder) holder;

        // The background is set only for a valid colour string. Otherwise nothing is set here, so
        // a recycled container keeps the colour its previous bind gave it.
        if (!TextUtils.isEmpty(nowordsMenuBean.getBackground()) && StringValidator.isColor(nowordsMenuBean.getBackground())) {
        	nowordsMenuViewHolder.container.setBackgroundColor(Color.parseColor(nowordsMenuBean.getBackground()));
        }

        String columns = nowordsMenuBean.getColumns();
        // An empty value falls back to one column. A non-empty value must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException.
        if (TextUtils.isEmpty(columns)) {
        	columns = "1";
        }
        nowordsMenuViewHolder.dividePartGrid.setNumColumns(Integer.parseInt(columns));
        // The adapter receives the whole bean rather than just a list, and a new one is built on
        // each bind.
        NowordsMenuAdapter nowordsMenuAdapter = new NowordsMenuAdapter(context, nowordsMenuBean);
        nowordsMenuViewHolder.dividePartGrid.setAdapter(nowordsMenuAdapter);

        nowordsMenuViewHolder.dividePartGrid.setOnItemClickListener(new NoDoubleClickItemListener() {

            private NowordsMenuSubBean sub;
            @Override
            public void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the grid's adapter at click time. The sub field is only
                // scratch storage that each click overwrites.
                sub = (NowordsMenuSubBean) parent.getAdapter().getItem(position);
                RouterControl.getInstance(context).route(context,sub);
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> data, int position) {
        return false;
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }
}
