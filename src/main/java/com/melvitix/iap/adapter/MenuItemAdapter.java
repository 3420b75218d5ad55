/*
 * Feeds a popup menu list: each MenuItemBean becomes a row with an optional 15dp icon loaded by
 * Picasso from its image URL and an optional title, with row views reused through a ViewHolder.
 * The adapter keeps a reference to the caller's list rather than a copy.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.core.bean.MenuItemBean;
import com.melvitix.iap.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 弹出菜单条目adapter
 *
 */
public class MenuItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself; null is treated as empty by getCount.
     */
    private ArrayList<MenuItemBean> menuItems;

    /**
     * 构造函数
     *
     * @param menuItems menuItems
     */
    public MenuItemAdapter(Context context, ArrayList<MenuItemBean> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        // Null and empty lists both report zero rows.
        return (menuItems == null || menuItems.size() == 0) ? 0 : menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;

        // Inflates with a null root and attachToRoot false only when no recycled view exists;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_title_popup_item, null, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.ic_item);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_title);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still show a previous item's icon or title, so each branch sets
        // visibility explicitly; INVISIBLE rather than GONE keeps the icon's space, so titles stay
        // aligned.
        if (!TextUtils.isEmpty(menuItems.get(position).getImageUrl())) {
            holder.icon.setVisibility(View.VISIBLE);
            // The icon is scaled into a 15dp square, kept whole by centerInside, and decoded as
            // RGB_565 at two bytes per pixel.
            Picasso.with(context).load(menuItems.get(position).getImageUrl()).config(Bitmap.Config.RGB_565).resize(CommonUtils.dpToPx(context, 15), CommonUtils.dpToPx(context, 15)).centerInside().into(holder.icon);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }

        // An empty title hides the text view but leaves its old text in place, so visibility alone
        // decides what a reused row shows.
        if (!TextUtils.isEmpty(menuItems.get(position).getTitle())) {
            holder.title.setText(menuItems.get(position).getTitle());
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
