/*
 * Shows an AdvertisementBean as a paging advertisement banner. isSupportType claims positions that
 * hold an AdvertisementBean, and onCreateViewHolder inflates the banner layout. onBindViewHolder
 * gives the bean to the holder's pager together with a click listener that routes the tapped
 * sub-item through RouterControl. The pager's auto-scroll starts when the view is attached to the
 * window and stops when it is detached.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.AdvertisementBean;
import com.melvitix.iap.bean.AdvertisementSubBean;
import com.melvitix.iap.click.NoDoubleClickBeanListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.viewholder.AdvertisementViewHolder;

import java.util.List;

/**
 * 广告图片
 */

public class AdvertisementComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        return dataList.get(position) instanceof AdvertisementBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_view_advertisement, parent, false);

        return new AdvertisementViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> dataList, int position, RecyclerView.ViewHolder holder) {

        // The cast depends on isSupportType having matched this position; any other object there
        // would throw ClassCastException.
        final AdvertisementBean bean = (AdvertisementBean) dataList.get(position);

        ((AdvertisementViewHolder) holder).advertisementPager.setAdvertisements(bean, new NoDoubleClickBeanListener() {
            @Override
            protected void onNoDoubleClick(AdvertisementSubBean bean) {
                System.out.println("jjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjj");
                // The listener's bean parameter hides the outer bean, so routing uses the tapped
                // AdvertisementSubBean rather than the whole advertisement.
                RouterControl.getInstance(context).route(context, bean);
            }
        });


    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {
        ((AdvertisementViewHolder) holder).advertisementPager.stopAutoScroll();

    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {
        ((AdvertisementViewHolder) holder).advertisementPager.startAutoScroll();

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean isRefreshed(List<Object> dataList, int position) {
        return false;
    }
}
