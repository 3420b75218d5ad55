/*
 * Backs a grid of picked images: updateList copies the caller's beans and, while fewer than
 * maxCount are present, appends one add-button entry, and getView draws each entry through a
 * reused ViewHolder. Picked images load from their local path as 100dp thumbnails and the add
 * entry shows a 55dp icon, both sized in pixels by dpToPx.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.ImgSelectorBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy of the caller's list plus the optional trailing add entry; updateList
     * refills it in place, so the caller's list object is never stored.
     */
    private ArrayList<ImgSelectorBean> imgList = new ArrayList<ImgSelectorBean>();
    /**
     * Upper bound on picked images; the add entry is appended only while the copy holds fewer than
     * this.
     */
    private int maxCount = 1;

    public ImageSelectAdapter(Context context, ArrayList<ImgSelectorBean> list, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        updateList(list);
    }

    /**
     * Expects a non-null list. With maxCount 3, two beans give three entries, the last an add
     * entry with an empty path; three or more beans give no add entry.
     */
    public void updateList(ArrayList<ImgSelectorBean> list) {
        imgList.clear();
        for (ImgSelectorBean bean : list) {
            imgList.add(bean);
        }
        //只有选了之后，类型才会是1，否则是2
        if (imgList.size() < maxCount)
            imgList.add(new ImgSelectorBean("", ImgSelectorBean.TYPE_IMG_ADD));
        // The two logged sizes differ by one exactly when the add entry was appended.
        com.orhanobut.logger.Logger.d("ImageSelectAdapter：：imgList的size" + list.size() + "--" + imgList.size(),
                new Object[0]);
    }

    /**
     * Multiplies by display density and adds 0.5 so the int cast rounds to nearest: 55dp at
     * density 1.5 gives 82.5 + 0.5 = 83px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getCount() {
        return imgList == null ? 0 : imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is offered; the holder kept in the tag saves
        // repeated findViewById calls on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_imgselect_gridview_sub, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only TYPE_IMG entries hold a real file path; every other type, here the add entry, takes
        // the else branch.
        if (imgList.get(position).getType() == ImgSelectorBean.TYPE_IMG) {
            // Stored paths are plain file paths, so the file scheme is prefixed for Picasso to
            // read them from disk.
            String path = "file://" + imgList.get(position).getImgPath();
            // RGB_565 uses two bytes per pixel instead of four, and centerInside fits the whole
            // image inside the square without cropping.
            Picasso.with(context)
                    .load(path)
                    .config(Bitmap.Config.RGB_565)
                    .resize(dpToPx(100), dpToPx(100))
                    .centerInside()
                    .placeholder(R.drawable.home_vp_def)
                    .into(holder.imageView);
        } else {
            Picasso.with(context)
                    .load(R.drawable.ic_img_add)
                    .config(Bitmap.Config.RGB_565)
                    .resize(dpToPx(55), dpToPx(55))
                    .centerInside()
                    .placeholder(R.drawable.home_vp_def)
                    .into(holder.imageView);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
