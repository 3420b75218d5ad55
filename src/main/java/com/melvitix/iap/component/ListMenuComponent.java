/*
 * Renders a ListMenu as a vertical stack of rows inside the holder's container. Each non-null
 * SubListMenu inflates its own row with a title, an optional leading icon and a trailing image
 * shared by the whole menu. Tapping a row hands that sub item to RouterControl. Because holders
 * are reused, the container is emptied first and every row is rebuilt on each bind, so rows are
 * never added incrementally or reused between entries.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.ListMenu;
import com.melvitix.iap.bean.SubListMenu;
import com.melvitix.iap.click.NoDoubleClickListener;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.viewholder.ArticlesViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ListMenuComponent implements RecyclerItemHandler {

    @Override
    public boolean isSupportType(List<Object> dataSet, int position) {
        return dataSet.get(position) instanceof ListMenu;
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_view_articles, parent, false);
        ArticlesViewHolder viewHolder = new ArticlesViewHolder(v);
        return viewHolder;
    }

    /**
     * A null menu or an empty list leaves the container empty.
     */
    @Override
    public void onBindViewHolder(final Context context, List<Object> dataSet, int position, RecyclerView.ViewHolder holder) {
        ArticlesViewHolder vh = (ArticlesViewHolder)holder;
        final ListMenu listMenu = (ListMenu)dataSet.get(position);
        // Emptying the container before the early return keeps a recycled holder from showing rows
        // left over from another entry.
        vh.container.removeAllViews();
        if (listMenu == null || listMenu.getList() == null || listMenu.getList().size() == 0){
            return;
        }
        ArrayList<SubListMenu> subListMenus = listMenu.getList();
        for (int i = 0; i < subListMenus.size(); i++){
            final SubListMenu subListMenu = subListMenus.get(i);
            // Null sub items are skipped, so the row count can be smaller than the list size; for
            // a list of five with one null, four rows are added.
            if (subListMenu == null){
                continue;
            }
            // The row is inflated with a null root, so the layout attributes of its top view are
            // not applied, and addView later gives it the container's default layout parameters.
            View subView = LayoutInflater.from(context).inflate(R.layout.item_view_list_menu, null, false);

            TextView content = (TextView)subView.findViewById(R.id.tv_list_menu_content);
            content.setText(subListMenu.getTitle());
            //设置前置图标
            if ("1".equals(listMenu.getIsShowIcon())){
                // In this branch a row shows its leading icon only when it has its own image url;
                // rows without one collapse that slot.
                if (!TextUtils.isEmpty(subListMenu.getImageUrl())){
                    subView.findViewById(R.id.iv_list_menu_front).setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(subListMenu.getImageUrl())
                            .config(Bitmap.Config.RGB_565)
                            .into((ImageView)subView.findViewById(R.id.iv_list_menu_front));
                }else{
                    subView.findViewById(R.id.iv_list_menu_front).setVisibility(View.GONE);
                }
                // The trailing image comes from the menu rather than the row, so every row shows
                // the same picture.
                if (!TextUtils.isEmpty(listMenu.getPointImageUrl())){
                    subView.findViewById(R.id.iv_list_menu_last).setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(listMenu.getPointImageUrl())
                            .config(Bitmap.Config.RGB_565)
                            .into((ImageView)subView.findViewById(R.id.iv_list_menu_last));
                }else {
                    subView.findViewById(R.id.iv_list_menu_last).setVisibility(View.VISIBLE);
                }
            }else {
                // Without leading icons, the title's padding is set to zero and the leading slot
                // stays GONE in both cases.
                subView.findViewById(R.id.tv_list_menu_content).setPadding(0, 0, 0, 0);
                if (!TextUtils.isEmpty(subListMenu.getImageUrl())){
                    subView.findViewById(R.id.iv_list_menu_front).setVisibility(View.GONE);
                    Picasso.with(context)
                            .load(subListMenu.getImageUrl())
                            .config(Bitmap.Config.RGB_565)
                            .into((ImageView)subView.findViewById(R.id.iv_list_menu_front));
                }else{
                    subView.findViewById(R.id.iv_list_menu_front).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(listMenu.getPointImageUrl())){
                    subView.findViewById(R.id.iv_list_menu_last).setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(listMenu.getPointImageUrl())
                            .config(Bitmap.Config.RGB_565)
                            .into((ImageView)subView.findViewById(R.id.iv_list_menu_last));
                }else {
                    subView.findViewById(R.id.iv_list_menu_last).setVisibility(View.VISIBLE);
                }
            }
            // Each row gets its own listener capturing its final sub item, so a tap routes exactly
            // the entry that row displays.
            subView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    RouterControl.getInstance(context).route(context, subListMenu);
                }
            });
            vh.container.addView(subView);

        }
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> dataSet, int position) {
        return false;
    }
}
