/*
 * Renders a separator row in a RecyclerView whose items are a mixed List<Object>. isSupportType
 * claims a position when its item is a HomeSeparatorBean, onCreateViewHolder inflates the
 * classification layout into a ClassificationViewHolder, and onBindViewHolder fills the title,
 * subtitle and a background image scaled from the bean. A tap on the subtitle hands the bean to
 * RouterControl. The attach, detach and recycle hooks do nothing, and isRefreshed returns false.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.HomeSeparatorBean;
import com.melvitix.iap.click.NoDoubleClickListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.utils.StringValidator;
import com.melvitix.iap.viewholder.ClassificationViewHolder;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 分隔组件
 */
public class SeparatorComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> itemsType, int position) {
        // Only the runtime type of the item decides support, and position must be a valid index
        // into itemsType.
        return itemsType.get(position) instanceof HomeSeparatorBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_view_class_ification, parent, false);
        return new ClassificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> itemsType, int position, RecyclerView.ViewHolder holder) {
        // The cast relies on this holder having come from onCreateViewHolder; a holder made by
        // another handler would throw ClassCastException.
        ClassificationViewHolder classificationViewHolder = (ClassificationViewHolder) holder;
        final HomeSeparatorBean homeSeparator = (HomeSeparatorBean) itemsType.get(position);
        // TextUtils.isEmpty treats null as empty, so a missing title hides the view with GONE and
        // frees its space.
        if (!TextUtils.isEmpty(homeSeparator.getTitle())) {
            classificationViewHolder.titleView.setVisibility(View.VISIBLE);
            classificationViewHolder.titleView.setText(homeSeparator.getTitle());
        } else {
            classificationViewHolder.titleView.setVisibility(View.GONE);
        }
        // The subtitle row is shown or hidden by whether the subtitle is empty, and its click routes
        // the whole separator bean.
        if (!TextUtils.isEmpty(homeSeparator.getSubTitle())) {
            classificationViewHolder.subtitleView.setVisibility(View.VISIBLE);
            classificationViewHolder.subtitleView.setText(homeSeparator.getSubTitle());
            classificationViewHolder.subtitleView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    RouterControl.getInstance(context).route(context, homeSeparator);
                }
            });
        } else {
            classificationViewHolder.subtitleView.setVisibility(View.GONE);
        }
        // The image is sized only when both dimensions are non-empty numeric strings and the width
        // is non-zero, which keeps parseInt and the division below from failing; otherwise only a
        // debug line is logged, and the image keeps whatever size and content an earlier bind gave
        // it.
        if (homeSeparator.getImageSize() != null &&
                !TextUtils.isEmpty(homeSeparator.getImageSize().getHeight())
                && !TextUtils.isEmpty(homeSeparator.getImageSize().getWidth())
                && NetworkUtil.isNumeric(homeSeparator.getImageSize().getWidth())
                && NetworkUtil.isNumeric(homeSeparator.getImageSize().getHeight())
                && Integer.parseInt(homeSeparator.getImageSize().getWidth()) != 0
                ) {
            int contentWidth = ScreenUtil.getContentWidth(context);
            // The bean's aspect ratio is kept at the full content width, with the multiplication
            // done first so less is lost to integer division: for a size of 750x100 and a content
            // width of 1080 px, the height is 100*1080/750 = 144.
            int height = Integer.parseInt(homeSeparator.getImageSize().getHeight()) * contentWidth
                    / Integer.parseInt(homeSeparator.getImageSize().getWidth());
            // The cast assumes backgroundImage sits directly inside a RelativeLayout in the
            // inflated layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) classificationViewHolder.backgroundImage.getLayoutParams();
            params.width = contentWidth;
            params.height = height;
            classificationViewHolder.backgroundImage.setLayoutParams(params);
            if (!TextUtils.isEmpty(homeSeparator.getBackground())) {
                // The string is checked before Color.parseColor, which throws
                // IllegalArgumentException on input it cannot parse; a value that fails leaves the
                // previous background in place.
                if (StringValidator.isColor(homeSeparator.getBackground())) {
                    classificationViewHolder.backgroundImage.setBackgroundColor(Color.parseColor(homeSeparator.getBackground()));
                }
            }
            if (!TextUtils.isEmpty(homeSeparator.getImageUrl())) {
                // Picasso decodes at RGB_565 (2 bytes per pixel) and resizes to the same box that
                // the layout params use, so the bitmap matches the view.
                Picasso.with(context).load(homeSeparator
                        .getImageUrl()).config(Bitmap.Config.RGB_565)
                        .resize(contentWidth, height)
                        .into(classificationViewHolder.backgroundImage);
            }
        } else {
            Logger.d("分隔符阶段:ImageSize字段数据异常");
        }
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> itemsType, int position) {
        return false;
    }
}
