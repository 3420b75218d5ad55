/*
 * Caches the views of an advertisement grid row: a title, a type, two sub-content texts and an
 * AdvertisementViewPager. Each is looked up once in the constructor, so binding needs no further
 * findViewById calls.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.AdvertisementViewPager;

public class AdvertisementGridViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView typeView;
    public TextView subContent1View;
    public TextView subContent2View;
    public AdvertisementViewPager viewPager;


	/**
	 * A view id missing from the inflated layout leaves its field null.
	 */
	public AdvertisementGridViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView)itemView.findViewById(R.id.tv_title);
        typeView = (TextView)itemView.findViewById(R.id.tv_type);
        subContent1View = (TextView)itemView.findViewById(R.id.tv_sub_content_1);
        subContent2View = (TextView)itemView.findViewById(R.id.tv_sub_content_2);
        viewPager = (AdvertisementViewPager)itemView.findViewById(R.id.vp_content);
    }


}
