/*
 * Looks up the container layout once from the item view. Because the field is private, binding
 * code can reach it only through getContainer.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;

public class RichTextViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout container;

    public RichTextViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.ll_container);
    }

    public LinearLayout getContainer() {
        return container;
    }
}
