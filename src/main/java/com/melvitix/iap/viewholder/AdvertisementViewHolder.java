/*
 * Holds the AdvertisementViewPager found under R.id.advertisement, looked up once when the holder
 * is created so each rebind reuses it.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.AdvertisementViewPager;

public class AdvertisementViewHolder extends RecyclerView.ViewHolder {
    public AdvertisementViewPager advertisementPager;

    public AdvertisementViewHolder(View itemView) {
        super(itemView);
        advertisementPager = (AdvertisementViewPager)itemView.findViewById(R.id.advertisement);
    }
}
