/*
 * Fills a grid of icon-and-title cells from DividePartSubBean items. Recycled cells are reused
 * through a ViewHolder kept in the view's tag. Each icon is sized to a quarter of the screen width
 * and loaded with Picasso. The title is hidden when the item has none.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.DividePartSubBean;
import com.melvitix.iap.utils.ScreenUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DividePartAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<DividePartSubBean> items;

	public DividePartAdapter(Context context, ArrayList<DividePartSubBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero cells.
		return null == items || 0 == items.size() ? 0 : items.size();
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
		// Only a new cell is inflated and searched for its children. A recycled cell already
		// carries the holder that is set in its tag below.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_dividepart_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.menu);
			holder.title = (TextView) convertView.findViewById(R.id.menu_title);
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: on a screen 1080 pixels wide, each icon is 270 by 270 pixels.
		int imgWidth = ScreenUtil.getScreenWidth(context) / 4;

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
		params.width = imgWidth;
		params.height = imgWidth;
		holder.icon.setLayoutParams(params);

		// RGB_565 and a resize to the cell size keep the decoded bitmap small. The placeholder
		// shows until loading finishes.
		Picasso.with(context).load(items.get(position).getImageUrl()).config(Bitmap.Config.RGB_565).resize(imgWidth, imgWidth).centerInside()
				.placeholder(R.drawable.home_vp_def).into(holder.icon);
		// Both branches set the text and the visibility, because a recycled cell may still show
		// the previous item's title.
		if (!TextUtils.isEmpty(items.get(position).getTitle())) {
			holder.title.setText(items.get(position).getTitle());
			holder.title.setVisibility(android.view.View.VISIBLE);
		} else {
			holder.title.setText("");
			holder.title.setVisibility(android.view.View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView title;
		private LinearLayout container;
	}
}
