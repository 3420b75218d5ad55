/*
 * Builds a bottom action sheet: a scrollable column of tappable text rows above a separate cancel
 * button, all inside a plain Dialog pinned to the bottom-left of the screen. The constructor
 * creates the dialog shell once. addItem and addItems only append SheetItem records, and each
 * show() turns those records into TextViews. A row tap calls that item's ItemClickListener with
 * its 1-based position and then dismisses the dialog; the cancel button only dismisses. The
 * setters return this so calls can be chained before show().
 */
package com.melvitix.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CSIIActionSheetDialog {
	private static final String TAG = "WebBridge-ActionSheetDialog";
	private Context context;
	private Dialog dialog;
	private TextView cancelButton;
	private LinearLayout itemContainer;
	private ScrollView scrollView;
	/**
	 * Used for the full-width minimum size and for the half-screen height cap on long lists.
	 */
	private Display display;
	
	/**
	 * Created lazily by the add methods; it stays null until the first item is added.
	 */
	private List<SheetItem> items;
	/**
	 * A single field shared by every row added through addItems, and read only when a row is
	 * tapped.
	 */
	private OnItemClickListener itemClickListener;
	public CSIIActionSheetDialog(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		buildDialog();
	}

	/**创建Dialog布局*/
	public void buildDialog() {
		LinearLayout container = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(lp);
		container.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
		container.setOrientation(LinearLayout.VERTICAL);
		// Sets the minimum width to the full display width, so the sheet spans the screen even
		// when every row's text is short.
		container.setMinimumWidth(display.getWidth());
		
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(lp);
		// A fading-edge length of zero removes the fade at the top and bottom of the scroll area.
		scrollView.setFadingEdgeLength(0);
		itemContainer = new LinearLayout(context);
		itemContainer.setLayoutParams(lp);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(itemContainer);
		
		// 添加“取消”
		cancelButton = new TextView(context);
		LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dpToPx(45));
		cancelButtonLayoutParams.setMargins(0, dpToPx(8), 0, 0);
		cancelButton.setGravity(Gravity.CENTER);
				
		cancelButton.setLayoutParams(cancelButtonLayoutParams);
		cancelButton.setTextSize(20);
		cancelButton.setText("取消");
		cancelButton.setTextColor(Color.parseColor("#037BFF"));
		setPressedBackground(cancelButton, createRoundedBackground(Color.WHITE), createRoundedBackground(Color.parseColor("#bcbcbc")));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 将布局添加到Dialog
		container.addView(scrollView);
		container.addView(cancelButton);
		// The cancel button's click handler reads this field only when it is tapped, so assigning
		// it after the handler is built still reaches this dialog.
		dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(container);
		
		Window dialogWindow = dialog.getWindow();
		GradientDrawable dd = new GradientDrawable();
	    int fillColor = Color.parseColor("#00000000");
	    dd.setColor(fillColor);
	    dialogWindow.setBackgroundDrawable(dd);
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM); // 对话框显示在左下方
		WindowManager.LayoutParams lp2 = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Zero offsets with left-bottom gravity keep the sheet flush with the bottom-left corner,
		// and dimAmount 0.5 half-darkens whatever lies behind it.
		lp2.x=0;
		lp2.y=0;
		lp2.alpha=1f;
		lp2.dimAmount=0.5f;
		dialogWindow.setAttributes(lp2);
	}
	
	public GradientDrawable createRoundedBackground(int fillColor) {
	    GradientDrawable gradientDrawable = new GradientDrawable();
	    gradientDrawable.setColor(fillColor);
	    // Rounds all four corners by 5dp. It is used for the cancel button and for a sheet that
	    // holds exactly one item.
	    gradientDrawable.setCornerRadius(dpToPx(5));
	    gradientDrawable.setStroke(1, Color.parseColor("#2E3135")); // 1px 宽的边框颜色
	    return gradientDrawable;
	}
	
	public GradientDrawable createSplitBackground(int fillColor,float top,float bottom){
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(fillColor);
		float t=dpToPx(top);
		float b=dpToPx(bottom);
		// Radii come as x/y pairs, clockwise from top-left, so the first four values round the top
		// corners and the last four the bottom. For example, top=5 and bottom=0 round only the top
		// corners.
		float[] f={t,t,t,t,b,b,b,b};
		gradientDrawable.setCornerRadii(f);
		gradientDrawable.setStroke(1, Color.parseColor("#2E3135")); // 1px 宽的边框颜色
		return gradientDrawable;
	}
	
	@SuppressWarnings("deprecation")
	private void setPressedBackground(View view, GradientDrawable normalDrawable, GradientDrawable pressedDrawable) {
        // Passes the normal and pressed drawables to ViewUtils.createSelector and uses the
        // returned StateListDrawable as the view's background.
        StateListDrawable stateListDrawable = ViewUtils.createSelector(
        		normalDrawable.getCurrent(),pressedDrawable.getCurrent());
        view.setBackgroundDrawable(stateListDrawable);
	}
	
	/**设置是否能够被取消*/
	public CSIIActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	/**设置是否能在触摸外部关闭*/
	public CSIIActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	/**
	 * 添加常规Item事件
	 * @param title	Item的显示文字
	 * @param color		Item的颜色
	 * */
	public CSIIActionSheetDialog addItem(String title, SheetItemColor color, final ItemClickListener listener) {
		if(items == null) {
			items = new ArrayList<SheetItem>();
		}
		// listener must not be null, because the row's click handler calls it without a check.
		items.add(new SheetItem(title , color , listener));
		return this;
	}
	
	public CSIIActionSheetDialog addItems(String[] data ,final OnItemClickListener listener) {
		// Replaces any listener from an earlier addItems call. Each row's wrapper reads this field
		// at tap time, so rows added earlier also report to the new listener.
		this.itemClickListener = listener;
		if(items == null) {
			items = new ArrayList<SheetItem>();
		}
		for(int i = 0; i < data.length;i++) {
			// Every row added here is blue. The wrapper turns onSelected into onItemClick with the
			// same position.
			items.add(new SheetItem(data[i] , SheetItemColor.Blue , new ItemClickListener() {
				@Override
				public void onSelected(int which) {
					if(itemClickListener != null) itemClickListener.onItemClick(which);
				}
			}));
		}		
		return this;
	}
	
	/**动态添加Item*/
	private void populateItems() {
		// With no items, only the cancel button appears.
		if(items == null || items.size() <= 0) return;
		int size = items.size();
		// Seven or more rows fix the scroll area at half the display height, so the list scrolls
		// rather than growing; fewer rows keep wrap_content.
		if(size >= 7) {
			LayoutParams params = (LayoutParams) scrollView.getLayoutParams();
			params.height = (int) (display.getHeight() / 2);
			scrollView.setLayoutParams(params);
		}
		// The loop runs from 1 so that i serves both as the position passed to the listener and as
		// the test for the first and last row.
		for(int i = 1 ; i <= size ; i ++) {
			SheetItem item = items.get(i - 1);
			final String strItem = item.text;
			SheetItemColor color = item.color;
			final ItemClickListener listener = item.listener;
			TextView txt = new TextView(this.context);
			txt.setText(strItem);
			txt.setTextSize(18);
			txt.setGravity(Gravity.CENTER);
			//判断btnView是处于什么位置
			if (size == 1) {
			    //只有一个item的情况
			    setPressedBackground(txt, createRoundedBackground(Color.WHITE),
			        createRoundedBackground(Color.parseColor("#bcbcbc")));
			} else if (i == 1) {
			    //多个item时第一个
			    setPressedBackground(txt, createSplitBackground(Color.WHITE, 5, 0),
			        createSplitBackground(Color.parseColor("#bcbcbc"), 5, 0));
			} else if (i == size) {
			    //多个item时最后一个
			    setPressedBackground(txt, createSplitBackground(Color.WHITE, 0, 5),
			        createSplitBackground(Color.parseColor("#bcbcbc"), 0, 5));
			} else {
			    //middle
			    setPressedBackground(txt, createSplitBackground(Color.WHITE, 0, 0),
			        createSplitBackground(Color.parseColor("#bcbcbc"), 0, 0));
			}
			// A null colour falls back to blue.
			if(color == null) {
				txt.setTextColor(Color.parseColor(SheetItemColor.Blue.getHexColor()));
			}else {
				txt.setTextColor(Color.parseColor(color.getHexColor()));
			}
			float scale = this.context.getResources().getDisplayMetrics().density;
			// Uses the same rounding as dpToPx: 45dp at density 3 gives 135px.
			int height = (int) (45 * scale + 0.5f);
			txt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
			// Copied into a final local so each click handler captures its own row's position; the
			// first row reports 1.
			final int index = i;
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onSelected(index);
					dialog.dismiss();
				}
			});
			itemContainer.addView(txt);
		}
	}
	
	public void show() {
		// Clearing first makes each show() rebuild the rows from items. Repeated calls do not
		// duplicate rows, and items added since the last show appear.
		itemContainer.removeAllViews();
		populateItems();
		dialog.show();
	}


	/**
	 * @param value 需要转换的dp值
	 * */
	private int dpToPx(float value) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) ((value * scale + 0.5f));
		
	}
	
	
	/**
	 * A non-static inner class, so each record holds a reference to the sheet that created it.
	 */
	public class SheetItem {
		String text;
		SheetItemColor color;
		ItemClickListener listener;
		public SheetItem(String title , SheetItemColor color , ItemClickListener listener){
			this.text = title;
			this.color = color;
			this.listener = listener;
		}
	}
	
	public static interface ItemClickListener{		
		void onSelected(int which);
	}
	
	public static interface OnItemClickListener {
		void onItemClick(int which);
	}
	
	public static enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");
		private String hexColor;
		private SheetItemColor(String hexColor) {
			this.hexColor = hexColor;
		}
		public String getHexColor() {
			return hexColor;
		}
		/**
		 * Enum constants are shared across the process, so changing a colour here affects every
		 * sheet that uses that constant from then on.
		 */
		public void setHexColor(String hexColor) {
			this.hexColor = hexColor;
		}
	}

}
