/*
 * Caches the title, the subtitle and the RecyclableImageView from the item layout when the holder
 * is created. The fields are public so binding code can set their content directly.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.RecyclableImageView;

public class RightIconViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView subTitle;
    public RecyclableImageView picture;


    public RightIconViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        subTitle=(TextView)itemView.findViewById(R.id.tv_sub_title);
        picture=(RecyclableImageView) itemView.findViewById(R.id.iv_pic);
    }
}
