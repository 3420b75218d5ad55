/*
 * Keeps the ll_container LinearLayout of an item, found once at creation and reachable both as a
 * public field and through the getter and setter.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;

public class MultiAdsViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;

    public MultiAdsViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout)itemView.findViewById(R.id.ll_container);
    }

    public LinearLayout getContainer() {
        return container;
    }

    /**
     * Replaces only the stored reference; the view tree of itemView is left as it was.
     */
    public void setContainer(LinearLayout container) {
        this.container = container;
    }
}
