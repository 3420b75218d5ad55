/*
 * Renders a LogoutBean list item as a single image that is shown only while AppConfig.isLogin is
 * true. When the bean's image size holds a numeric width and height, the image view is stretched
 * to the content width, its height is scaled by that ratio, and Picasso loads the image at exactly
 * that size. Tapping the image hands the bean to RouterControl for navigation. The other
 * RecyclerItemHandler callbacks do nothing.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.LogoutBean;
import com.melvitix.iap.click.NoDoubleClickListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.viewholder.LogoutViewHolder;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LogoutComponent implements RecyclerItemHandler {

    @Override
    public boolean isSupportType(List<Object> data, int position) {
        // The casts in onBindViewHolder depend on this check: this handler is only meant for
        // positions that hold a LogoutBean.
        return data.get(position) instanceof LogoutBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_logout, parent, false);
        return new LogoutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context,List<Object> data, int position, RecyclerView.ViewHolder holder) {

        LogoutViewHolder logoutViewHolder = (LogoutViewHolder) holder;
        final LogoutBean logoutBean = (LogoutBean)data.get(position);

        if (AppConfig.isLogin) {
            // All four checks must pass before Integer.parseInt runs, because an empty or
            // non-numeric string would make it throw NumberFormatException.
            if (logoutBean.getImageSize() != null
                    && !TextUtils.isEmpty(logoutBean.getImageSize().getHeight())
                    && !TextUtils.isEmpty(logoutBean.getImageSize().getWidth())
                    && NetworkUtil.isNumeric(logoutBean.getImageSize().getWidth())
                    && NetworkUtil.isNumeric(logoutBean.getImageSize().getHeight())) {
                int width = ScreenUtil.getContentWidth(context);
                // Keeps the image's aspect ratio at full content width. For example, content width
                // 1080 with a size of 750x300 gives 1080*300/750 = 432. The multiplication comes
                // before the integer division so the ratio is not truncated first.
                int height = width * Integer.parseInt(logoutBean.getImageSize().getHeight())
                        / Integer.parseInt(logoutBean.getImageSize().getWidth());
                //设置宽度
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoutViewHolder.getIconView().getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                logoutViewHolder.getIconView().setLayoutParams(layoutParams);

                if (!TextUtils.isEmpty(logoutBean.getImageUrl())) {
                    // The image is decoded without alpha (RGB_565) and resized to the same pixels
                    // set on the layout params just above.
                    Picasso.with(context).load(logoutBean.getImageUrl()).config(Bitmap.Config.RGB_565).resize(width, height).into(logoutViewHolder.getIconView());
                    logoutViewHolder.getIconView().setVisibility(View.VISIBLE);
                	// A new listener is set on every bind and replaces the previous one, so a
                	// recycled holder routes to the bean it currently shows.
                	logoutViewHolder.getIconView().setOnClickListener(new NoDoubleClickListener() {
						@Override
						public void onNoDoubleClick(View v) {
							RouterControl.getInstance(context).route(context,logoutBean);
						}
					});
                } else {
                    logoutViewHolder.getIconView().setVisibility(View.GONE);
                }
            } else {
                // In this branch the view's size and visibility are left untouched, so a recycled
                // holder keeps whatever its previous bind set.
                Logger.d("分隔符阶段:ImageSize字段数据异常");
            }
        } else {
            // When the user is logged out, the image is hidden whatever the bean contains.
            logoutViewHolder.getIconView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> data, int position) {
        return true;
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }
}
