/*
 * Finds an ImageView under R.id.iv_bg once at creation and exposes it through getIconView; the
 * reference is private and never reassigned.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cn.tzsmk.R;

public class LogoutViewHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;

    public LogoutViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView)itemView.findViewById(R.id.iv_bg);
    }

    public ImageView getIconView() {
        return iconView;
    }
}
