/*
 * Binds a list of ImageInfo entries to list_item rows, showing path and name as text and loading
 * each row's picture through the shared ImageDownloadThread. getView reuses rows through a
 * ViewHolder kept in the view tag. It requests the bitmap with a DownloadTask whose callback fills
 * the row later, and it also uses any bitmap returned at once. Both paths record the bitmap in the
 * static bImageList at the row's position, and recycle the replaced bitmap when imageCache no
 * longer holds it.
 */
package com.melvitix.iap.ui.NetworkPicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class NetworkPictureAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private List<ImageInfo> items;
  private Context context;
  private Bitmap bitmap = null;
  /**
   * Shared by all adapter instances and indexed by row position; a slot is replaced only when it
   * already exists, otherwise the bitmap is appended.
   */
  public static List<Bitmap> bImageList = new ArrayList<Bitmap>();
  

  public NetworkPictureAdapter(Context context, List<ImageInfo> items)
  {
    this.items = items;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
  }

  public int getCount()
  {
    if (this.items != null)
      return this.items.size();
    return 0;
  }

  /**
   * Returns null for a null or empty list; otherwise position must be within range.
   */
  public ImageInfo getEntry(int position)
  {
    if ((this.items != null) && (this.items.size() != 0))
      return this.items.get(position);
    return null;
  }

  public long getItemId(int i)
  {
    return i;
  }

  @Override
  public Object getItem(int position) {
    return getEntry(position);
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    final ViewHolder holder;
    
    final ImageInfo imageInfo = getEntry(position);
    final ImageDownloadThread downloader = ImageDownloadThread.getInstance(this.context);
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = this.inflater.inflate(R.layout.list_item, null);
      holder.imageView = ((ImageView)convertView.findViewById(R.id.image));
      holder.titleView = ((TextView)convertView.findViewById(R.id.title));
      holder.contentView = ((TextView)convertView.findViewById(R.id.context));
      
      
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    holder.titleView.setText(imageInfo.path);
    holder.contentView.setText(imageInfo.name);
    // The URL tag records which row the ImageView currently shows, so a late callback can tell
    // whether the view has since been reused for another row.
    holder.imageView.setTag(imageInfo.url);
    
    if (!TextUtils.isEmpty(imageInfo.url))
    {
      // Clears any picture left from the row this recycled view showed before, until the download
      // delivers the new one.
      holder.imageView.setImageResource(R.drawable.white);
      DownloadTask task = new DownloadTask();
      task.url = imageInfo.url;
      task.position = position;
      Logger.d("uuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuu111", new Object[0]);
      task.callback = new BitmapCallback()
      {
        
        public void onBitmapLoaded(Bitmap loadedBitmap, String url)
        {
          // Skips setting the image when the view now belongs to a row with a different URL; the
          // list bookkeeping below still runs.
          if (imageInfo.url.equals(holder.imageView.getTag()))
            holder.imageView.setImageBitmap(loadedBitmap);
          // Example: with three stored bitmaps and position 1, slot 1 is swapped for the new
          // bitmap; with position 3 the bitmap is appended.
          if(bImageList.size() > position){
            Bitmap bb = bImageList.get(position);
            if(bb!=loadedBitmap)
            {
              bImageList.remove(position);
              bImageList.add(position, loadedBitmap);
              // 缓存中不再引用的旧图片才回收
              if(!ImageDownloadThread.imageCache.containsValue(bb)){
                BitmapManager.recycle(bb);
              }
            }
          }else{
            bImageList.add(loadedBitmap);
          }
          
        }
      };
      // A non-null result is shown immediately and stored the same way as in the callback, but
      // only into an existing slot.
      this.bitmap = downloader.getBitmap(task);
      
      if (this.bitmap != null)
      {
        holder.imageView.setImageBitmap(this.bitmap);
        if(bImageList.size() > position){
          Bitmap bb = bImageList.get(position);
          if(bb!=bitmap)
          {
            bImageList.remove(position);
            bImageList.add(position, bitmap);
            if(!ImageDownloadThread.imageCache.containsValue(bb)){
              BitmapManager.recycle(bb);
            }
          }
        }
      }
    }
    else
    {
      holder.imageView.setImageResource(R.drawable.white);
    }
    // Set on every call so that a freshly inflated view carries its holder when it is recycled.
    convertView.setTag(holder);

    return convertView;
  }

  private class ViewHolder
  {
    ImageView imageView;
    TextView titleView;
    TextView contentView;
  }
}
