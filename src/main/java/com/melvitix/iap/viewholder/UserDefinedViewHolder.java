/*
 * Caches views from a user item layout so binding code can reach them without repeated lookups.
 * The constructor resolves the icon, the upper text and the auth state view, which are also
 * exposed through getters. titleText and container are public fields only.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;

public class UserDefinedViewHolder extends RecyclerView.ViewHolder {
    public ImageView myIcon;
    public TextView upText;
    public TextView authState; //认证状态
    public TextView titleText;
    public LinearLayout container;


    public UserDefinedViewHolder(View itemView) {
        super(itemView);
        myIcon = (ImageView) itemView.findViewById(R.id.icon_my);
        upText = (TextView) itemView.findViewById(R.id.tv_up);
        authState = (TextView) itemView.findViewById(R.id.auth_state);
    }

    public ImageView getMyIcon() {
        return myIcon;
    }

    public TextView getUpText() {
        return upText;
    }

    public TextView getAuthState() {
        return authState;
    }
}
