/*
 * Lays out a MoreIconBean as a title above one horizontal row of images, one image for each
 * MoreIconSubBean in its list. Each bind empties the holder's container and rebuilds every cell
 * from scratch. A cell is a vertical LinearLayout with weight 1 that wraps a RecyclableImageView
 * filled by Picasso. Tapping an image routes its sub-bean through RouterControl. A null bean or an
 * empty or missing list leaves only a blank title.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.MoreIconBean;
import com.melvitix.iap.bean.MoreIconSubBean;
import com.melvitix.iap.click.NoDoubleClickListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.view.RecyclableImageView;
import com.melvitix.iap.viewholder.MoreIconViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoreIconComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> data, int position) {
        return data.get(position) instanceof MoreIconBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_more_icon, parent, false);
        return new MoreIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> data, int position, RecyclerView.ViewHolder holder) {
        MoreIconBean moreIconBean = (MoreIconBean)data.get(position);
        MoreIconViewHolder moreIconViewHolder = (MoreIconViewHolder) holder;
        // The container must be cleared first because the holder may be recycled; without this,
        // cells from an earlier bind would pile up beside the new ones.
        moreIconViewHolder.container.removeAllViews();
        // This early exit also guarantees that the image width below never divides by a list size
        // of zero.
        if (moreIconBean == null || moreIconBean.getList() == null || moreIconBean.getList().size() == 0) {
        	moreIconViewHolder.titleView.setText("");
        	return;
        }
        moreIconViewHolder.titleView.setText(moreIconBean.getTitle());
        for (int i=0;i<moreIconBean.getList().size();i++) {
        	// Every list entry is cast to MoreIconSubBean, so any other type throws
        	// ClassCastException.
        	final MoreIconSubBean moreIconSub = (MoreIconSubBean) moreIconBean.getList().get(i);
        	LinearLayout layout = new LinearLayout(context);
        	layout.setOrientation(LinearLayout.VERTICAL);
        	// A width of 0 with weight 1 splits the container width equally among the cells; for
        	// example, three sub-beans each take a third.
        	layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));
        	layout.setGravity(Gravity.CENTER);

        	RecyclableImageView imageView = new RecyclableImageView(context);
            // The decode width is content width divided by item count, minus 12dp in pixels. For
            // example, 1080 px across 3 items gives 360, and if dpToPx(12) is 36 the result is 324
            // px wide by 80dp high. The image is centre-cropped to that size, and the placeholder
            // shows until loading finishes.
            Picasso.with(context).load(moreIconSub.getImageUrl()).config(Bitmap.Config.RGB_565).resize(ScreenUtil.getContentWidth(context)/moreIconBean.getList().size() - CommonUtils.dpToPx(context,12),CommonUtils.dpToPx(context,80)).centerCrop().placeholder(R.drawable.home_vp_def).into(imageView);

            imageView.setOnClickListener(new NoDoubleClickListener() {
    			@Override
    			public void onNoDoubleClick(View v) {
    				RouterControl.getInstance(context).route(context,moreIconSub);
    			}
    		});

            layout.addView(imageView);
            moreIconViewHolder.container.addView(layout);

        }
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> data, int position) {
        return false;
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }
}
