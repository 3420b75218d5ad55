/*
 * Resolves the title, the type and two sub-content TextViews once from the item view, so each bind
 * can set their text directly. Each field is null if the inflated layout lacks that id.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.tzsmk.R;

//头条要闻
public class TextNewsViewHolder extends RecyclerView.ViewHolder {
    public TextView newsTitle;   //主title
    public TextView type;        //类别
    public TextView subContent1; //副内容1
    public TextView subContent2; //副内容2

    public TextNewsViewHolder(View itemView) {
        super(itemView);
        newsTitle = (TextView) itemView.findViewById(R.id.tv_news_title);
        type = (TextView) itemView.findViewById(R.id.tv_type);
        subContent1 = (TextView) itemView.findViewById(R.id.tv_sub_content_1);
        subContent2 = (TextView) itemView.findViewById(R.id.tv_sub_content_2);
    }
}
