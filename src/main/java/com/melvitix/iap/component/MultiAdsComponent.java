/*
 * Renders a MultiAdsBean as one wide main image followed by the bean's remaining images,
 * rebuilding everything in the holder's container on each bind. The bean's ImageSizeBean sets one
 * shared height: content width scaled by that ratio. If the size is missing or non-numeric,
 * nothing is drawn. The first list entry becomes the main image. Up to four remaining entries sit
 * in a single horizontal row; more than four go into a PageGridView paged four at a time with a
 * PageIndicator. The inner MultiAdsAdapter feeds that grid and routes its clicks, and
 * PicassoRoundTransform rounds the corners of every image.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.MultiAdsBean;
import com.melvitix.iap.bean.MultiAdsSubBean;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.view.PageGridView;
import com.melvitix.iap.view.PageIndicator;
import com.melvitix.iap.viewholder.MultiAdsViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class MultiAdsComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> data, int position) {
        return data.get(position) instanceof MultiAdsBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_multiads, parent, false);
        return new MultiAdsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> data, int position, RecyclerView.ViewHolder holder) {
        final MultiAdsBean multiAdsBean = (MultiAdsBean)data.get(position);
        MultiAdsViewHolder multiAdsViewHolder = (MultiAdsViewHolder) holder;

        ImageSizeBean sizeBean = multiAdsBean.getImageSize();
        // Clearing happens before the size check, so an invalid size leaves a recycled holder
        // empty instead of showing the previous bean's images.
        multiAdsViewHolder.getContainer().removeAllViews();

        if (sizeBean != null
                && !TextUtils.isEmpty(sizeBean.getWidth())
                && !TextUtils.isEmpty(sizeBean.getHeight())
                && NetworkUtil.isNumeric(sizeBean.getWidth())
                && NetworkUtil.isNumeric(sizeBean.getHeight())) {

            int imgWidth = Integer.parseInt(sizeBean.getWidth());
            int imgHeight =  Integer.parseInt(sizeBean.getHeight());

            // Every image in this item, main and small alike, gets this height. For example,
            // content width 1080 with a size of 750x250 gives 1080*250/750 = 360 px.
            int height = ScreenUtil.getContentWidth(context)  * imgHeight / imgWidth;

            ArrayList<MultiAdsSubBean> datas = multiAdsBean.getList();
            multiAdsViewHolder.getContainer().removeAllViews();

            // With no entries the container stays empty.
            if (datas == null || datas.size() == 0){
                return;
            }

           // m is 4dp in pixels and serves as every margin and gap in this item.
           int m = CommonUtils.dpToPx(context, 4);

            //主图view
            final MultiAdsSubBean mainBean = datas.get(0);
            ImageView mainView = new ImageView(context);
            LinearLayout.LayoutParams mainLP = new LinearLayout.LayoutParams( ScreenUtil.getContentWidth(context) - m*2, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A lone main image gets no bottom margin. With more entries, the bottom margin
            // separates it from the row or grid below.
            if (datas.size() == 1){
                mainLP.setMargins(m,m,m,0);
            } else {
                mainLP.setMargins(m,m,m,m);
            }
            mainView.setLayoutParams(mainLP);
            // The main image is decoded at content width minus both side margins and at the shared
            // height, then given rounded corners of radius 10.
            Picasso.with(context).load(mainBean.getImageUrl()).resize(ScreenUtil.getContentWidth(context) - m*2, height)
                    .config(Bitmap.Config.RGB_565).transform(new PicassoRoundTransform(10)).placeholder(R.drawable.shape_gray_default).into(mainView);
            mainView.setClickable(true);
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route runs only when CommonUtils.isFastClick returns false.
                    if (!CommonUtils.isFastClick()) {
                        RouterControl.getInstance(context).route(context,mainBean);
                    }
                }
            });
            multiAdsViewHolder.getContainer().addView(mainView);

            // the remaining items below the main image
           final List<MultiAdsSubBean> bottomDatas = new ArrayList<>(datas.subList(0,datas.size()));
            bottomDatas.remove(0);
            int dataSize = bottomDatas.size();

            // Four or fewer remaining entries get one static row. If there are none, the loop does
            // not run, so the division inside it never sees zero, and an empty row is added.
            if (dataSize <= 4){

                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                for (int i=0; i < dataSize;i++){

                    // The content width is shared after dataSize+1 gaps. For example, 1080 px with
                    // m=12 and 3 items gives (1080-48)/3 = 344, and each item carries a left
                    // margin of m.
                    int itemWidth = (ScreenUtil.getContentWidth(context) - m * (dataSize + 1)) / dataSize ;

                    ImageView itemView = new ImageView(context);
                    LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemLP.setMargins(m,0,0,0);
                    itemView.setLayoutParams(itemLP);
                    Picasso.with(context).load(bottomDatas.get(i).getImageUrl()).config(Bitmap.Config.RGB_565).resize(itemWidth, height)
                            .transform(new PicassoRoundTransform(10)).placeholder(R.drawable.shape_gray_default).into(itemView);
                    itemView.setClickable(true);
                    // The loop index is copied into a final local so the anonymous listener can
                    // capture it.
                    final int finalI = i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonUtils.isFastClick()) {
                                RouterControl.getInstance(context).route(context, bottomDatas.get(finalI));
                            }
                        }
                    });
                    ll.addView(itemView);
                }

                multiAdsViewHolder.getContainer().addView(ll);

            }else {
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                PageGridView gw = new PageGridView(context);
                RecyclerView.LayoutParams pageLP = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                gw.setLayoutParams(pageLP);
                ll.addView(gw);

                // The indicator is full width and 15dp tall, drawn with the unselected and
                // selected dot drawables.
                PageIndicator indicator = new PageIndicator(context, R.drawable.dot_unselected, R.drawable.dot_selected);
                LinearLayout.LayoutParams pi = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT , (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
                indicator.setLayoutParams(pi);
                indicator.setGravity(Gravity.CENTER);
                ll.addView(indicator);
                // number of pages, 4 items per page
                int count = (bottomDatas.size() % 4 == 0 ? bottomDatas.size() / 4
                        : (bottomDatas.size() / 4 + 1));

                MultiAdsAdapter multiAdsAdapter = new MultiAdsAdapter(context,m,4,height,bottomDatas);

                // A transparent m-by-m drawable is passed to PageGridView.init together with 1 and
                // 4.
                GradientDrawable divide2 = new GradientDrawable();
                divide2.setShape(GradientDrawable.RECTANGLE);
                divide2.setColor(0);
                divide2.setSize(m,m);
                indicator.setBackgroundColor(0);
                gw.init(1,4,divide2);
                gw.setAdapter(multiAdsAdapter);
                // The same adapter object also serves as the grid's item click listener.
                gw.setOnItemClickListener(multiAdsAdapter);

                if (count > 1){
                    indicator.setVisibility(View.VISIBLE);
                    gw.setPageIndicator(indicator);
                }else {
                    indicator.setVisibility(View.GONE);
                }

                multiAdsViewHolder.getContainer().addView(ll);
            }

        }

    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> data, int position) {
        return false;
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    /**
     * Supplies the paged grid with ImageView cells for the entries after the main image, routing a
     * tapped entry unless the click is fast. It is a non-static inner class, so each instance
     * holds the enclosing component, which it needs in order to create PicassoRoundTransform.
     */
    public class MultiAdsAdapter extends PageGridView.PagingAdapter<MultiAdsSubViewHolder> implements PageGridView.OnPageItemClickListener{

        private Context context;
        private List<MultiAdsSubBean> mData;
        private int column;
        private int margin;
        private int imgHeight;

        public MultiAdsAdapter(Context context,int margin,int column,int imgHeight,List<MultiAdsSubBean> mData){
            this.context = context;
            this.mData = mData;
            this.column = column;
            this.margin = margin;
            this.imgHeight = imgHeight;
        }

        @Override
        public MultiAdsSubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(context);
            return new MultiAdsSubViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MultiAdsSubViewHolder holder, int position) {

            // No margin is subtracted here; with column 4 and a content width of 1080, each cell
            // is 270 px wide and imgHeight tall.
            int itemWidth = ScreenUtil.getContentWidth(context)/column;
            LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(itemWidth, imgHeight);
            // The literal 4 marks the first cell of each group of four, which gets the left
            // margin; it matches the column value of 4 that the component passes.
            if (position % 4 == 0){
                itemLP.setMargins(margin,0,0,0);
            }
            holder.itemView.setLayoutParams(itemLP);
            if (mData.get(position) != null) {
                // An entry with an empty URL becomes INVISIBLE and keeps its slot, while a null
                // entry below is set to GONE.
                if (TextUtils.isEmpty(mData.get(position).getImageUrl())){
                    holder.itemView.setVisibility(View.INVISIBLE);
                }else {
                    Picasso.with(context).load(mData.get(position).getImageUrl()).config(Bitmap.Config.RGB_565).resize(itemWidth, imgHeight)
                            .transform(new PicassoRoundTransform(10)).placeholder(R.drawable.shape_gray_default).into((ImageView) holder.itemView);
                    holder.itemView.setVisibility(View.VISIBLE);
                }
            }else {
                holder.itemView.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public List getData() {
            return mData;
        }

        @Override
        public Object getEmpty() {
            return null;
        }

        @Override
        public void onItemClick(PageGridView parent, int position) {
            // Null entries are ignored, and the route runs only when isFastClick returns false.
            if (!CommonUtils.isFastClick()) {
                if (mData.get(position) != null){
                    RouterControl.getInstance(context).route(context,mData.get(position));
                }
            }
        }
    }
    public static class MultiAdsSubViewHolder extends RecyclerView.ViewHolder{

        public MultiAdsSubViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * A Picasso Transformation that redraws the bitmap into a new ARGB_8888 bitmap with corners
     * rounded by radius pixels.
     */
    public class PicassoRoundTransform implements Transformation {

        private int radius;

        public PicassoRoundTransform(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);

            // The rounded rectangle is drawn first as a mask. SRC_ATOP then paints the source only
            // where the mask is opaque, leaving the corners transparent, which is why the output
            // needs ARGB_8888 rather than RGB_565.
            canvas.drawRoundRect(new RectF(new Rect(0, 0, width, height)), radius, radius,paint);
            Paint paint2 = new Paint();
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(source, 0, 0, paint2);
            // Picasso requires a transformation that returns a new bitmap to recycle the source it
            // was given.
            source.recycle();

            return output;
        }

        @Override
        public String key() {
            // Picasso uses this key for caching, so transforms with different radii produce
            // separate cache entries.
            return "round : radius = "+radius;
        }
    }
}
