/*
 * Builds an ArticlesBean entry as a vertical list of rows. Each LeftIconBean becomes an inflated
 * row with a title, a subtitle and an image loaded by Picasso, and the row is added to the
 * holder's container. Tapping a row routes that LeftIconBean through RouterControl, and
 * NoDoubleClickListener filters out repeated taps. The attach, detach and recycle callbacks do
 * nothing.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.ArticlesBean;
import com.melvitix.iap.bean.LeftIconBean;
import com.melvitix.iap.click.NoDoubleClickListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.viewholder.ArticlesViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图文
 */

public class ArticlesComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        return dataList.get(position) instanceof ArticlesBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_view_articles, parent, false);

        return new ArticlesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> dataList, int position, RecyclerView.ViewHolder holder) {

        ArticlesViewHolder viewHolder = (ArticlesViewHolder) holder;

        final ArticlesBean bean = (ArticlesBean) dataList.get(position);

        // When the list is null the container is not cleared, so a reused holder keeps the rows
        // from the bean it showed before.
        if(bean.getList()!=null)
        {
            // Holders are reused, so old rows must be removed first; without this, binding a
            // 3-item bean into a holder that last showed 2 rows would display 5.
            viewHolder.container.removeAllViews();

            final ArrayList<LeftIconBean> leftIconBeanList = bean.getList();

            for(int i=0;i<leftIconBeanList.size();i++)
            {
                final LeftIconBean leftIcon = leftIconBeanList.get(i);

                // With a null parent the layout_* attributes of the row's root are dropped, and
                // the row takes the container's default params when addView runs.
                View view = LayoutInflater.from(context).inflate(R.layout.item_view_left_icon,null,false);
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                title.setText(leftIcon.getTitle());
                TextView subTitle = (TextView) view.findViewById(R.id.tv_sub_title);
                subTitle.setText(leftIcon.getSubTitle());
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
                // RGB_565 uses half the memory per pixel of ARGB_8888 but keeps no alpha; the
                // placeholder shows while the image loads.
                Picasso.with(context).load(leftIcon.getImageUrl()).config(Bitmap.Config.RGB_565).placeholder(R.drawable.home_vp_def).into(imageView);
                view.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // leftIcon is a final local made fresh on each loop pass, so each row's
                        // listener keeps its own bean.
                        RouterControl.getInstance(context).route(context,leftIcon);
                    }
                });
                viewHolder.container.addView(view);
            }
        }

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
