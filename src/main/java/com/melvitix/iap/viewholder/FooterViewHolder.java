/*
 * Caches the load prompt text and the progress bar of a footer item, found once in the
 * constructor, so a binding step can update both directly.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.tzsmk.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
	public TextView loadPromptView;
    public ProgressBar progressBar;

	public FooterViewHolder(View itemView) {
        super(itemView);
        loadPromptView = (TextView)itemView.findViewById(R.id.tv_load_prompt);
        progressBar = (ProgressBar)itemView.findViewById(R.id.progress);
    }
}
