package com.melvitix.iap.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvitix.iap.adapter.MenuItemAdapter;
import com.melvitix.iap.core.bean.MenuItemBean;

import java.util.ArrayList;

/**
 * Drop-down menu of the title bar: one row per MenuItemBean (icon and title); a tap reports the
 * item and closes the menu.
 */
public class MenuPopup extends PopupWindow {

	private ArrayList<MenuItemBean> menuItems;
	private MenuItemClickListener onMenuItemClickListener;

	public MenuPopup(Activity activity, int width, int height, ArrayList<MenuItemBean> menuItems) {
		super(width, height);
		this.menuItems = menuItems;
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setAdapter(new MenuItemAdapter(activity, menuItems));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (onMenuItemClickListener != null) {
					onMenuItemClickListener.onItemClick(MenuPopup.this.menuItems.get(position), position);
				}
			}
		});
		setContentView(listView);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setOnMenuItemClickListener(MenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	/**
	 * Shows the menu with its top-left corner at (x, y) on the screen of the anchor's window.
	 */
	public void show(View anchor, int x, int y) {
		showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
	}

	public interface MenuItemClickListener {
		void onItemClick(MenuItemBean menuItem, int position);
	}
}
