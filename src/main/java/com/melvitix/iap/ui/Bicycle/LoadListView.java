/*
 * A ListView that asks a listener for more rows when the user stops scrolling with the last item
 * in view. onScroll records the position just past the last visible row and the total count, which
 * includes the hidden footer. onScrollStateChanged fires onLoadMore once the list is idle at the
 * end and no load is already running, sets loading and shows the footer. finishLoading clears both
 * so the next scroll to the end can trigger again.
 */
package com.melvitix.iap.ui.Bicycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cn.tzsmk.R;

public class LoadListView extends ListView implements AbsListView.OnScrollListener{

 private View footerView;
 /**
  * The total reported by onScroll, which counts the footer as well as the data rows.
  */
 private int totalCount;
 private int lastVisible;
 private boolean loading;
 private OnLoadMoreListener loadMoreListener;

 public LoadListView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  initFooter(context);
 }

 public LoadListView(Context context, AttributeSet attrs) {
  this(context, attrs, 0);
 }

 public LoadListView(Context context) {
  this(context, null);
 }

 /**
  * The footer is added hidden at construction, and the view listens to its own scroll events.
  */
 private void initFooter(Context context){
  footerView = LayoutInflater.from(context).inflate(R.layout.footer, null);
  footerView.findViewById(R.id.footer).setVisibility(View.GONE);
  addFooterView(footerView);
  setOnScrollListener(this);
 }

 @Override
 public void onScrollStateChanged(AbsListView view, int scrollState) {
  // For example, with 10 rows plus the footer totalCount is 11, and first visible 5 with 6 visible
  // gives lastVisible 11, so the list is at its end.
  if(lastVisible == totalCount && scrollState == SCROLL_STATE_IDLE && !loading){
   loading = true;
   footerView.findViewById(R.id.footer).setVisibility(View.VISIBLE);
   loadMoreListener.onLoadMore();
  }
 }

 @Override
 public void onScroll(AbsListView view, int firstVisibleItem,
   int visibleItemCount, int totalItemCount) {
  lastVisible = firstVisibleItem + visibleItemCount;
  totalCount = totalItemCount;
 }


 /**
  * Must be set before the user can reach the end of the list, because onScrollStateChanged calls
  * the listener without a null check.
  */
 public void setOnILoadMoreDateListener(OnLoadMoreListener loadMoreListener) {
  this.loadMoreListener = loadMoreListener;
 }

 public void finishLoading() {
  loading = false;
  footerView.findViewById(R.id.footer).setVisibility(View.GONE);
 }

 public interface OnLoadMoreListener{
  void onLoadMore();
 }



}
