/*
 * A ListView that asks its load-more listener for data whenever scrolling comes to rest away from
 * the top, and that can show a loading footer. onScroll records the first visible position, which
 * onScrollStateChanged then checks. onScroll also hides the footer once every item fits on screen.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cn.tzsmk.R;

public class PullUpListView extends ListView implements
		AbsListView.OnScrollListener {

	private View footerView = null;
	private Context context;
	private int firstVisibleItem;
	private OnLoadMoreListener listener;

	public PullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PullUpListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		this.setOnScrollListener(this);
		this.setFooterDividersEnabled(false);
	}

	// 以最大高度测量，使ListView展开全部条目
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, so the list reports the
		// full height of all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public void showFooter() {
		if (footerView == null) {
			// Inflated and added once; later calls keep it. A null parent means the list supplies
			// its layout params.
			footerView = LayoutInflater.from(context).inflate(
					R.layout.list_footer_loadbar, null);
			this.addFooterView(footerView);
		}
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停止，且第一个可见Item不为0
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& firstVisibleItem != 0 && listener != null) {
			// 进行上拉刷新回调
			listener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if(footerView != null){
			// The counts include the footer itself. For example, 4 rows plus the footer, with all
			// 5 visible, hides it.
			if(visibleItemCount == totalItemCount) {
				footerView.setVisibility(View.GONE);
			} else {
				footerView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 设置上拉加载更多回调
	 */
	public void setMyPullUpListViewCallBack(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	/**
	 * 上拉加载更多回调
	 */
	public interface OnLoadMoreListener {
		public abstract void onLoadMore();
	}
}
