/*
 * Fills a CustomFloorBean entry with content chosen by the bean's id. Every bind first empties the
 * holder's container. For the id "floor_rechargetips" it then inflates a prompt layout into the
 * container, and any other id leaves it empty. isRefreshed returns true here, while every other
 * handler in these files returns false.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.CustomFloorBean;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.viewholder.CustomFloorBeanViewHolder;

import java.math.BigDecimal;
import java.util.List;

/**
 * 自定义楼层
 */

public class CustomFloorComponent implements RecyclerItemHandler {

    BigDecimal tenThousand = new BigDecimal(10000);
    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        return dataList.get(position) instanceof CustomFloorBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        ViewGroup v = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.custom_floor, parent, false);

        return new CustomFloorBeanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> dataList, int position, RecyclerView.ViewHolder holder) {
        System.out.println("11111111111111111");
        final CustomFloorBeanViewHolder viewHolder = (CustomFloorBeanViewHolder)holder;

        ((CustomFloorBeanViewHolder)holder).container.removeAllViews();


        // The container was cleared above, so an item that fails this check shows up empty.
        if(dataList.get(position) instanceof CustomFloorBean)
        {
            CustomFloorBean cBean = (CustomFloorBean) dataList.get(position);
            // A switch on a null String throws NullPointerException, so a null id is skipped here
            // and the container stays empty.
            if(cBean.getId()!=null)
            {
                switch (cBean.getId())
                {
                    case "floor_rechargetips":
                        // The layout is inflated with no parent, so its root layout_* attributes
                        // are dropped and the container's default params apply after addView.
                        LinearLayout warmPromptLayout =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.warm_prompt,null,false);
                        viewHolder.container.addView(warmPromptLayout);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {


    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean isRefreshed(List<Object> dataList, int position) {
        return true;
    }
}
