/*
 * Shows a NewsBean as a row with an optional icon beside an AutoVerticalScrollTextView that cycles
 * through the bean's NewsSubBean list. Binding first resets the row: it clears the scroller's
 * views, sets the background, and cancels and clears any icon load. It then applies text style,
 * timing, a click listener and finally the list. Scrolling starts in onViewAttachedToWindow and
 * stops in onViewDetachedFromWindow, so it follows the row's attachment to the window. A tapped
 * entry is routed through RouterControl.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.NewsBean;
import com.melvitix.iap.bean.NewsSubBean;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.StringValidator;
import com.melvitix.iap.view.AutoVerticalScrollTextView;
import com.melvitix.iap.viewholder.NewsViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> data, int position) {
        return data.get(position) instanceof NewsBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {
        NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
        // This call is paired with stopScroll in onViewDetachedFromWindow.
        newsViewHolder.getNewsTextView().startScroll();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_news, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> data, int position, RecyclerView.ViewHolder holder) {

        NewsBean newsBean = (NewsBean)data.get(position);
        NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

        // This clears views left in a recycled holder by its previous bean.
        newsViewHolder.getNewsTextView().removeAllViews();

        // The isColor check comes first because Color.parseColor throws IllegalArgumentException
        // on a string it cannot parse; when the check fails, the background falls back to white.
        if (!TextUtils.isEmpty(newsBean.getBackground()) && StringValidator.isColor(newsBean.getBackground())) {
            newsViewHolder.getParentLayout().setBackgroundColor(Color.parseColor(newsBean.getBackground()));
        } else {
            newsViewHolder.getParentLayout().setBackgroundColor(Color.WHITE);
        }

        // Cancelling the pending load before clearing keeps a slow load started for an earlier
        // bean from landing in this row later.
        Picasso.with(context).cancelRequest(newsViewHolder.getNewsIcon());
        newsViewHolder.getNewsIcon().setImageDrawable(null);

        final ArrayList<NewsSubBean> list = newsBean.getList();
        // With an empty list, the row keeps its background, an empty icon and an empty scroller.
        if (list == null || list.size() == 0) {
            return;
        }

        // The icon is loaded only when a URL is present; otherwise it stays cleared from above.
        if (!TextUtils.isEmpty(newsBean.getPointImageUrl())) {
            Picasso.with(context).load(newsBean.getPointImageUrl()).config(Bitmap.Config.RGB_565).into(newsViewHolder.getNewsIcon());
        }

        newsViewHolder.getNewsTextView().setTextStyle(14, Typeface.NORMAL, Color.parseColor("#7b7b7b"));
        newsViewHolder.getNewsTextView().setTextStillTime(3000);
        newsViewHolder.getNewsTextView().setAnimTime(500);
        newsViewHolder.getNewsTextView().setOnItemClickListener(new AutoVerticalScrollTextView.OnItemClickListener(){

            @Override
            public void onItemClick(NewsSubBean bean) {
                // Null beans and calls for which isFastClick returns true are not routed.
                if (!CommonUtils.isFastClick() && bean != null) {
                    RouterControl.getInstance(context).route(context,bean);
                }
            }
        });
        // The list is set last, after style, timing and listener are all configured.
        newsViewHolder.getNewsTextView().setTextList(list);
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {
        NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
        newsViewHolder.getNewsTextView().stopScroll();
    }

    @Override
    public boolean isRefreshed(List<Object> data, int position) {
        return false;
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }
}
