/*
 * Keeps references to the two text views and the icon from the item view. They are resolved once
 * at construction, so binding code can set text and image directly.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;

public class SettingStyleViewHolder extends RecyclerView.ViewHolder {

    public TextView subTitle;
    public TextView title;
    public ImageView funcIcon;


    public SettingStyleViewHolder(View itemView) {
        super(itemView);
        subTitle = (TextView) itemView.findViewById(R.id.tv_subTitle);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        funcIcon = (ImageView) itemView.findViewById(R.id.iv_func);
    }
}
