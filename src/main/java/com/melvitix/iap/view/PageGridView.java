package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Horizontally paged grid: each page shows rows × columns cells in reading order. The data is
 * padded with the adapter's empty item up to whole pages, and the attached indicator follows the
 * page.
 */
public class PageGridView extends RecyclerView {

	private int rows = 1;
	private int columns = 1;
	private int currentPage = 0;
	private PagingAdapter pagingAdapter;
	private OnPageItemClickListener onItemClickListener;
	private PageIndicator pageIndicator;
	private DividerDecoration dividerDecoration;

	public PageGridView(Context context) {
		this(context, null);
	}

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == SCROLL_STATE_IDLE) {
					snapToPage();
				}
			}
		});
	}

	/**
	 * Sets the grid size of one page and the drawable that fills the gaps between cells.
	 */
	public void init(int rows, int columns, Drawable divider) {
		this.rows = rows;
		this.columns = columns;
		setLayoutManager(new GridLayoutManager(getContext(), rows, GridLayoutManager.HORIZONTAL, false));
		if (dividerDecoration != null) {
			removeItemDecoration(dividerDecoration);
		}
		dividerDecoration = null;
		if (divider != null) {
			dividerDecoration = new DividerDecoration(divider);
			addItemDecoration(dividerDecoration);
		}
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(PagingAdapter adapter) {
		this.pagingAdapter = adapter;
		if (getLayoutManager() == null) {
			init(rows, columns, null);
		}
		List data = adapter.getData();
		int pageSize = rows * columns;
		if (data != null && pageSize > 0) {
			while (data.size() % pageSize != 0) {
				data.add(adapter.getEmpty());
			}
		}
		currentPage = 0;
		super.setAdapter(new PageAdapter());
	}

	public void setOnItemClickListener(OnPageItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setPageIndicator(PageIndicator indicator) {
		this.pageIndicator = indicator;
		indicator.setCount(getPageCount());
		indicator.selectPage(currentPage);
	}

	private int getPageCount() {
		int pageSize = rows * columns;
		if (pagingAdapter == null || pageSize == 0) {
			return 0;
		}
		return (pagingAdapter.getItemCount() + pageSize - 1) / pageSize;
	}

	private void snapToPage() {
		int width = getWidth();
		if (getChildCount() > 0) {
			width = getLayoutManager().getDecoratedMeasuredWidth(getChildAt(0)) * columns;
		}
		if (width == 0) {
			return;
		}
		int offset = computeHorizontalScrollOffset();
		int page = (offset + width / 2) / width;
		int pageCount = getPageCount();
		if (page >= pageCount) {
			page = pageCount - 1;
		}
		if (page < 0) {
			page = 0;
		}
		int target = page * width - offset;
		if (target != 0) {
			smoothScrollBy(target, 0);
		}
		if (page != currentPage) {
			if (pageIndicator != null) {
				pageIndicator.unselectPage(currentPage);
				pageIndicator.selectPage(page);
			}
			currentPage = page;
		}
	}

	/**
	 * Maps a layout position (filled column by column) to the data index in reading order.
	 */
	private int toDataIndex(int position) {
		int pageSize = rows * columns;
		int page = position / pageSize;
		int inPage = position % pageSize;
		int column = inPage / rows;
		int row = inPage % rows;
		return page * pageSize + row * columns + column;
	}

	private class PageAdapter extends RecyclerView.Adapter<ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return pagingAdapter.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final int index = toDataIndex(position);
			pagingAdapter.onBindViewHolder(holder, index);
			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(PageGridView.this, index);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return pagingAdapter.getItemCount();
		}
	}

	private static class DividerDecoration extends ItemDecoration {

		private final Drawable divider;

		DividerDecoration(Drawable divider) {
			this.divider = divider;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
			outRect.set(0, 0, Math.max(divider.getIntrinsicWidth(), 0), Math.max(divider.getIntrinsicHeight(), 0));
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, State state) {
			int w = Math.max(divider.getIntrinsicWidth(), 0);
			int h = Math.max(divider.getIntrinsicHeight(), 0);
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				divider.setBounds(child.getRight(), child.getTop(), child.getRight() + w, child.getBottom() + h);
				divider.draw(c);
				divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + h);
				divider.draw(c);
			}
		}
	}

	/**
	 * Adapter of the cells; the index it binds is the data index in reading order.
	 */
	public abstract static class PagingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

		public abstract List getData();

		public abstract Object getEmpty();
	}

	public interface OnPageItemClickListener {
		void onItemClick(PageGridView parent, int position);
	}
}
