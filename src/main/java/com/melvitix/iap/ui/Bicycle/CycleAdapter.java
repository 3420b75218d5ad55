/*
 * Turns a list of JSON strings, each holding tv_group, tv_amount, tv_stall, tv_distance and
 * tv_address keys, into list_item2 rows. A ViewHolder stored in the row's tag caches the five
 * TextViews, so a recycled row skips the findViewById lookups. getView parses the string for its
 * position and copies each field into the matching TextView. The list is the caller's own, so the
 * caller appends to it and calls setItems to refresh.
 */
package com.melvitix.iap.ui.Bicycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.tzsmk.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CycleAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;



    /**
     * Keeps a reference to the caller's list, so later additions to it are seen on the next
     * refresh.
     */
    public CycleAdapter(List<String> items1, Context context1) {
        items = items1;
        context = context1;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since rows carry no stable key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views cached only when there is no view to recycle.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item2, null);
            holder.groupView = (TextView) convertView.findViewById(R.id.tv_group);
             holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.stallView = (TextView) convertView.findViewById(R.id.tv_stall);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String msg = items.get(position).toString();
        try {
            // Missing keys give empty strings from optString, so those fields show blank. A string
            // that isn't valid JSON is caught and logged, and the row keeps the text its recycled
            // view already had.
            JSONObject msgTemp = new JSONObject(msg);
            String group = msgTemp.optString("tv_group");
            String amount = msgTemp.optString("tv_amount");
            String stall = msgTemp.optString("tv_stall");
            String distance = msgTemp.optString("tv_distance");
            String address = msgTemp.optString("tv_address");
            if (group != null) {
                holder.groupView.setText(group);
            }
            if (amount != null) {
                holder.amountView.setText(amount);
            }
            if (stall != null) {
                holder.stallView.setText(stall);
            }
            if (distance != null) {
                holder.distanceView.setText(distance);
            }
            if (address != null) {
                holder.addressView.setText(address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Replaces the list reference and tells the ListView to redraw.
     */
    public void setItems(List<String> items1) {
        items = items1;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView groupView;
        private TextView amountView;
        private TextView stallView;
        private  TextView distanceView;
        private TextView addressView;

    }
}
