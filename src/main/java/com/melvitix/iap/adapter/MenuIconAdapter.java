/*
 * Fills a grid of menu icons with titles from MenuIconSubBean items. Recycled cells are reused
 * through a ViewHolder kept in the view tag. Icons are loaded with Picasso and scaled to 55 dp,
 * which is converted to pixels using the screen density.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.MenuIconSubBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuIconAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<MenuIconSubBean> items;

	public MenuIconAdapter(Context context, ArrayList<MenuIconSubBean> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Swaps the list without notifying the grid. The caller must call notifyDataSetChanged for the
	 * change to show.
	 */
	public void setItems(ArrayList<MenuIconSubBean> items) {
		this.items = items;
	}

	/**
	 * 根据手机的分辨率将dp 的单位转成px(像素)
	 */
	private int dpToPx(float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: 55 dp at density 1.5
		// gives 82.5 + 0.5 = 83.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only new cells are inflated and searched for their children. Recycled cells reuse their
		// stored holder.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_menu_gridview_sub, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageview);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both size arguments come from dpToPx(55), so the target is square. The placeholder shows
		// while the image loads.
		Picasso.with(context).load(items.get(position).getImageUrl()).config(Bitmap.Config.RGB_565).resize(dpToPx(55), dpToPx(55)).centerInside()
				.placeholder(R.drawable.home_vp_def).into(holder.icon);
		holder.title.setText(items.get(position).getActionName());

		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
	}

}
