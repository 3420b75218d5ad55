/*
 * Wraps the item view without looking up any of its child views.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TestViewHolder extends RecyclerView.ViewHolder {
    public TestViewHolder(View itemView) {
        super(itemView);
    }
}
