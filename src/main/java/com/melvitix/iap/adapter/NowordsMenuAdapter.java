/*
 * Lays out a grid of image-only tiles from a NowordsMenuBean: each tile's width is a share of the
 * content width set by the bean's column count, its height follows the bean's image
 * width-to-height ratio, and Picasso loads the item's image at that size. A per-row Transformation
 * then rescales the decoded bitmap to the image view's actual width, keeping its aspect ratio.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.NowordsMenuBean;
import com.melvitix.iap.bean.NowordsMenuSubBean;
import com.melvitix.iap.utils.ScreenUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class NowordsMenuAdapter extends BaseAdapter {

    private Context context;
    private NowordsMenuBean menuBean;

    public NowordsMenuAdapter(Context context, NowordsMenuBean menuBean) {
        this.context = context;
        this.menuBean = menuBean;
    }

    @Override
    public int getCount() {
        // Treats a null bean, a null list and an empty list alike as zero tiles.
        return (menuBean == null || menuBean.getList() == null || menuBean.getList().size() == 0) ? 0 : menuBean.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return menuBean.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_nowordsmenu_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.menu);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArrayList<NowordsMenuSubBean> list = menuBean.getList();
        // Built on each call and closes over this row's holder, so it reads the width of the very
        // image view it will fill.
        final Transformation transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                // Reads 0 if the view has not been laid out yet; then the computed height is 0 and
                // the bitmap is returned unchanged.
                int desiredWidth = holder.imageView.getWidth();
                // Only shrinks or keeps width: a 600x300 bitmap for a 200px-wide view becomes
                // 200x100, while a bitmap narrower than the view is left as is.
                if (bitmap.getWidth() != 0 && bitmap.getWidth() >= desiredWidth) {
                    int desiredHeight = (int) (((double) bitmap.getHeight()
                            / bitmap.getWidth()) * desiredWidth);

                    if (desiredHeight != 0 && desiredWidth != 0) {
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
                                desiredWidth, desiredHeight, false);
                        // Picasso expects the input to be recycled when a different bitmap is
                        // returned; when createScaledBitmap hands back the input itself, recycling
                        // it would destroy the result.
                        if (newBitmap != bitmap) {
                            bitmap.recycle();
                            bitmap = newBitmap;
                        }
                    }
                }
                return bitmap;
            }

            @Override
            public String key() {
                // Fixed string that Picasso uses as this transformation's part of the cache key.
                return "transformation desiredWidth";
            }
        };

        // An empty or null column count falls back to 3, and a non-numeric one makes parseInt
        // throw. With a content width of 1080 and 3 columns: 1080 / 3 = 360, times 0.9 gives 324.
        final int itemWidth = (int) ((ScreenUtil.getContentWidth(context) / Integer.parseInt(TextUtils.isEmpty(menuBean.getColumns()) ? "3" : menuBean.getColumns())) * 0.9);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        lp.width = itemWidth;
        // Height keeps the bean's image ratio in int arithmetic, multiplying before dividing: for
        // an image size of width 200 and height 100 and a tile width of 324, 100 * 324 / 200 =
        // 162. The size must be present and numeric.
        lp.height = (Integer.parseInt(menuBean.getImageSize().getHeight()) * lp.width / Integer.parseInt(menuBean.getImageSize().getWidth()));
        holder.imageView.setLayoutParams(lp);
        // Picasso first resizes to the computed box, then applies the transformation; the
        // placeholder shows until loading finishes.
        Picasso.with(context).load(list.get(position).getImageUrl()).config(Bitmap.Config.RGB_565).resize(lp.width, lp.height).transform(transformation).placeholder(R.drawable.home_vp_def).into(holder.imageView);
        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private LinearLayout container;
    }
}
