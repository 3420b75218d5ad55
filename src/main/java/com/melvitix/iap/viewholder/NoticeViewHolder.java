/*
 * Caches the PublicNoticeView under R.id.notice_pn, looked up once at creation so each rebind
 * reuses that same view.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.PublicNoticeView;

public class NoticeViewHolder extends RecyclerView.ViewHolder {
	public PublicNoticeView noticeView;

	public NoticeViewHolder(View itemView) {
		super(itemView);
		noticeView = (PublicNoticeView)itemView.findViewById(R.id.notice_pn);
    }
}
