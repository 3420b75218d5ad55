/*
 * Shows a load-more footer whose look comes from a status field set through updateLoadStatus.
 * Status 0 shows a spinner with loading text, 1 shows a pull-up prompt without the spinner, and 2
 * or 3 hide the footer. The field is read only in onBindViewHolder, so a new status appears only
 * after the footer is bound again. isSupportType matches the position just past the end of the
 * data list.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.viewholder.FooterViewHolder;

import java.util.List;

public class FooterComponent implements RecyclerItemHandler {
    // 0 正在加载，1 上拉加载更多，2 和 3 隐藏底部
    private int status = 2;


    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        // This is true only when position equals dataList.size(). With 5 items, position 5 is the
        // footer and positions 0 to 4 are not.
        return position+1==dataList.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final Context context, ViewGroup parent) {
        // With a null parent no layout params come from the XML, so full-width params are set on
        // the next lines.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_footer, null);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);

        return new FooterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Context context, List<Object> dataList, int position, RecyclerView.ViewHolder holder) {

        FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
        // A value outside 0 to 3 changes nothing, so the view keeps whatever visibility it had
        // before.
        switch (status) {
            case 0:
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.loadPromptView.setText("正在加载...");

                footerViewHolder.itemView.setVisibility(View.VISIBLE);
                break;
            case 1:

                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.loadPromptView.setText("上拉加载更多");

                footerViewHolder.itemView.setVisibility(View.VISIBLE);
                break;
            case 2:

                footerViewHolder.itemView.setVisibility(View.GONE);
                break;
            case 3:
                footerViewHolder.itemView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    /**
     * The value is not checked; it only takes effect the next time the footer is bound.
     */
    public  void updateLoadStatus(int status)
    {
        this.status = status;
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean isRefreshed(List<Object> dataList, int position) {
        return false;
    }
}
