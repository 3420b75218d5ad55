/*
 * A BaseAdapter over a list of d entries for a share board. Each row shows an image and a name.
 * Both come from b.a, called with the context, the type strings "drawable" and "string", and the
 * entry's c and b fields. Every row shows a divider except the last.
 */
package com.melvitix.iap.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.umeng.socialize.b.b;
import com.umeng.socialize.shareboard.d;

import java.util.ArrayList;

public class ShareBoardAdapter extends BaseAdapter {
    private ArrayList<d> shareItems;
    private Context context;

    public ShareBoardAdapter(Context context, ArrayList<d> shareItems) {
        this.shareItems = shareItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return shareItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shareItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view handed back for reuse is kept, and only a missing view is inflated.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.app_shareadapter, null);
        }
        ImageView mImageView = (ImageView) convertView.findViewById(R.id.adapter_image);
        // Every field is set again on each call, so a reused view never shows the previous row's
        // values.
        mImageView.setImageResource(b.a(context, "drawable", shareItems.get(position).c));
        TextView shareName = (TextView) convertView.findViewById(R.id.name);
        shareName.setText(b.a(context, "string", shareItems.get(position).b));
        // The divider is set to VISIBLE explicitly on other rows because a reused view may have
        // been the last row, with its divider hidden.
        if (position == shareItems.size() - 1) {
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
