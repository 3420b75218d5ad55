/*
 * Shows a DividePartBean as a paged grid menu. Bind checks the row and column strings, then builds
 * a new PageGridView and a PageIndicator inside the holder's parent layout and feeds the bean's
 * items to the nested PageGridViewAdapter. The adapter makes each cell a square whose side is the
 * content width divided by the column count, draws an image and a title for each
 * DividePartSubBean, and routes taps through RouterControl after a fast-click check. The indicator
 * is connected to the grid only when the items fill more than one page.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.DividePartBean;
import com.melvitix.iap.bean.DividePartSubBean;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.utils.StringValidator;
import com.melvitix.iap.view.PageGridView;
import com.melvitix.iap.view.PageIndicator;
import com.melvitix.iap.viewholder.DividePartViewHolder;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表菜单
 */

public class DividePartComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        // Beans with a null or empty list are refused here, so other handlers get them and bind
        // can assume a non-empty list.
        return dataList.get(position) instanceof DividePartBean &&
                ((DividePartBean)dataList.get(position)).getList()!=null&&
                (((DividePartBean)dataList.get(position)).getList().size()!=0);
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_view_dividepart, parent, false);

        return new DividePartViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> dataList, int position, RecyclerView.ViewHolder holder) {

        final DividePartViewHolder viewHolder = (DividePartViewHolder) holder;

        // A new grid and indicator are built on every bind; without this clear, a reused holder
        // would stack one grid under another.
        viewHolder.getParentLayout().removeAllViews();
        final DividePartBean bean = (DividePartBean) dataList.get(position);


        // The items are copied into a new list, so changes made to the adapter's list do not reach
        // the bean.
        ArrayList sourceList = bean.getList();
        final ArrayList mList = new ArrayList<>();

        for(int i=0;i<sourceList.size();i++)
        {
            mList.add(sourceList.get(i));
        }

        // mList is created just above and is never null; the size check only matters if bind runs
        // for an empty list.
        if (mList==null||mList.size()==0) {
            Logger.d("列表菜单楼层:List数据为空");
            return;
        } else if (TextUtils.isEmpty(bean.getRow()) || !NetworkUtil.isNumeric(bean.getRow())) {
            Logger.d("列表菜单楼层:行字段为空");
            return;
        } else if (TextUtils.isEmpty(bean.getColumns()) || !NetworkUtil.isNumeric(bean.getColumns())) {
            Logger.d("列表菜单楼层:列字段为空");
            return;
        }
        else if(Integer.parseInt(bean.getRow())<0||Integer.parseInt(bean.getColumns())<0)
        {
            Logger.d("列表菜单楼层:行或者列字段值小于0");
            return;
        }
        else if(Integer.parseInt(bean.getRow())*Integer.parseInt(bean.getColumns())==0)
        {
            Logger.d("列表菜单楼层:行或者列字段值为0");
            return;
        }


        final PageGridView pageGridView = new PageGridView(context);

        pageGridView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        viewHolder.getParentLayout().addView(pageGridView);
        int row = Integer.parseInt(bean.getRow());
        int column = Integer.parseInt(bean.getColumns());

        final PageIndicator pageIndicator = new PageIndicator(context);
        // The indicator is 15dp tall, converted to pixels; at density 2.0 that is 30 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
        pageIndicator.setLayoutParams(layoutParams);
        pageIndicator.setGravity(Gravity.CENTER);
        viewHolder.getParentLayout().addView(pageIndicator);

        int pageNumber = 0;//总页数


        // This is a ceiling division. With 2 rows and 4 columns, a page holds 8 items. For 10
        // items, 10%8 is 2, so pageNumber is 10/8+1 = 2. For 8 items it is exactly 1.
        if(mList.size()%(row*column)==0)
        {
            pageNumber = mList.size()/(row*column);
        }
        else
        {
            pageNumber = mList.size()/(row*column)+1;
        }

        //adapter
        PageGridViewAdapter adapter = new PageGridViewAdapter(context,column,mList);

        // The background must pass StringValidator.isColor before Color.parseColor, which throws
        // IllegalArgumentException on text it cannot read. Otherwise the common_bg_color resource
        // is used.
        if(!TextUtils.isEmpty(bean.getBackground())&&StringValidator.isColor(bean.getBackground()))
        {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor(bean.getBackground()));
            // COMPLEX_UNIT_PX returns the value unchanged, so the size is 2 px at every screen
            // density.
            int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,2,context.getResources().getDisplayMetrics());//设置指示点大小
            drawable.setSize(widthAndHeight,widthAndHeight);
            // 0 is a fully transparent ARGB color, so the indicator draws no background of its
            // own.
            pageIndicator.setBackgroundColor(0);

            pageGridView.init(row, column, drawable);
        }
        else
        {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(context.getResources().getColor(R.color.common_bg_color));
            int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,2,context.getResources().getDisplayMetrics());//设置指示点大小
            drawable.setSize(widthAndHeight,widthAndHeight);
            pageIndicator.setBackgroundColor(0);

            pageGridView.init(row, column, drawable);
        }

        pageGridView.setAdapter(adapter);
        // The same object serves as data source and tap handler, so onItemClick reads the list the
        // adapter binds.
        pageGridView.setOnItemClickListener(adapter);


        // With a single page the indicator is hidden and never given to the grid.
        if(pageNumber>1)
        {
            pageIndicator.setVisibility(View.VISIBLE);
            pageGridView.setPageIndicator(pageIndicator);
        }
        else
        {
            pageIndicator.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {


    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> dataList, int position) {
        return false;
    }


    /**
     * Works as both the paging adapter and the item tap listener for one grid. It keeps the
     * context, the column count and the item list that bind copied.
     */
    public class PageGridViewAdapter extends PageGridView.PagingAdapter<PageGridViewHolder> implements  PageGridView.OnPageItemClickListener {
        private Context context;
        /**
         * The column count is used only to work out the cell size.
         */
        private int column;

        private ArrayList<DividePartSubBean> mData;

        public PageGridViewAdapter(Context context,int column,ArrayList<DividePartSubBean> mData) {
            this.context = context;
            this.mData = mData;
            this.column = column;
        }

        @Override
        public PageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //实例化 ViewHolder
            View v = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);

            ViewGroup.LayoutParams params = v.getLayoutParams();
            // The cell side is the content width divided by column, with the remainder dropped.
            // For example, 1080 px and 4 columns give 270 px squares.
            params.height= ScreenUtil.getContentWidth(context)/column;
            params.width=ScreenUtil.getContentWidth(context)/column;

            v.setLayoutParams(params);
            return new PageGridViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PageGridViewHolder holder, final int position) {
            // A null entry hides both views with GONE. An empty image URL uses INVISIBLE, which
            // keeps the icon's space so the title stays in the same place.
            if(mData.get(position)!=null)
            {
                if(TextUtils.isEmpty(mData.get(position).getImageUrl()))
                {
                    holder.icon.setVisibility(View.INVISIBLE);
                }
                else
                {
                    Picasso.with(context).load(mData.get(position).getImageUrl()).placeholder(R.drawable.home_vp_def).into(holder.icon);
                    holder.icon.setVisibility(View.VISIBLE);
                }

                if(!TextUtils.isEmpty(mData.get(position).getTitle()))
                {
                    holder.tv_title.setText(mData.get(position).getTitle());
                    holder.tv_title.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.tv_title.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                holder.icon.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Null entries are counted too and are bound as hidden cells.
            return mData.size();
        }

        @Override
        public List getData() {
            return mData;
        }

        @Override
        public Object getEmpty() {
            return new DividePartSubBean();
        }



        @Override
        public void onItemClick(PageGridView pageGridView, int position) {

            // Taps that CommonUtils.isFastClick reports as fast, and taps on null entries, do
            // nothing.
            if (CommonUtils.isFastClick()||mData.get(position)==null) {
                 return;
            }
            //路由转发，执行跳转
            RouterControl.getInstance(context).route(context,mData.get(position));


        }
    }

    /**
     * Looks up the title, icon and parent layout views once when the item layout is inflated, so
     * binding does not search for them again.
     */
    public static class PageGridViewHolder extends RecyclerView.ViewHolder {


        public ImageView icon;
        public TextView tv_title;
        public LinearLayout ll_parent;

        public PageGridViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);

        }
    }
}
