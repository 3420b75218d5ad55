/*
 * Builds a horizontally paged advertisement banner: Picasso-loaded images sized to the screen
 * width at the ad set's aspect ratio, a dimmed title strip, and one indicator dot per ad when
 * there are two or more. setAdvertisements creates the image views and dots, then setView creates
 * the pager, strip, title and dot row as children, and a page-change listener keeps the title,
 * dots, oldPosition and currentItem in step. startAutoScroll runs AutoScrollTask every five
 * seconds on a background executor; the task advances currentItem and signals the handler, which
 * moves the pager on the handler's thread. Image clicks go to the registered OnADClickListener
 * with that ad's bean.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.AdvertisementBean;
import com.melvitix.iap.bean.AdvertisementSubBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdvertisementViewPager extends RelativeLayout {

	private Context mContext;
	private ViewPager vp;
	private LinearLayout lyDot;
	private TextView tvTitle;
	private View viewBg;
	/**
	 * Image views in ad order; the same list backs the adapter and acts as the null check that
	 * keeps auto scroll idle before any data is set.
	 */
	private List<RecyclableImageView> mList;
	private List<View> mDotList;
	private OnADClickListener OnADClick;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Page the pager should show next; written by the page listener and by AutoScrollTask, read by
	 * the handler.
	 */
	private int currentItem = 0;
	/**
	 * Page whose dot is currently marked selected, so onPageSelected can reset that dot.
	 */
	private int oldPosition = 0;
	/**
	 * Created while the view is constructed, so its messages run on the constructing thread's
	 * looper and the background scroll task never touches the pager from its own thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			vp.setCurrentItem(currentItem);
		}
	};

	public AdvertisementViewPager(Context context) {
		super(context);
		this.mContext = context;
	}

	public AdvertisementViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Must run after mList and mDotList are built, because setAdvertisements fills lyDot and sets
	 * the adapter right after this. Pager height is screen width scaled by the image aspect, e.g.
	 * a 1080px screen and a 750x300 image give 1080*300/750 = 432px; width and height must parse
	 * as integers and width must be nonzero, or parseInt or the division throws.
	 */
	private void setView(final AdvertisementBean data) {
		ImageSizeBean size = data.getImageSize();
		WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
		int windowsWidth = wm.getDefaultDisplay().getWidth();
		int srcWidth = Integer.parseInt(size.getWidth());
		int srcHeight = Integer.parseInt(size.getHeight());
		int viewHeihgt = windowsWidth * srcHeight / srcWidth;

		LayoutParams p;

		vp = new ViewPager(mContext);
		p = new LayoutParams(LayoutParams.MATCH_PARENT, viewHeihgt);
		vp.setLayoutParams(p);

		viewBg = new View(mContext);
		p = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(25));
		p.addRule(ALIGN_PARENT_BOTTOM);
		viewBg.setBackgroundColor(Color.argb(70, 0, 0, 0));
		viewBg.setLayoutParams(p);

		tvTitle = new TextView(mContext);
		p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.setMargins(dp2px(10), 0, 0, dp2px(3));
		p.addRule(ALIGN_PARENT_BOTTOM);
		tvTitle.setLayoutParams(p);
		tvTitle.setGravity(Gravity.CENTER_VERTICAL);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		lyDot = new LinearLayout(mContext);
		// The dot row is 15% of pager height, e.g. 432 gives 64px after truncation, bottom-aligned
		// over the title strip.
		p = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (viewHeihgt * 0.15));
		p.addRule(ALIGN_PARENT_BOTTOM);
		p.setMargins(0, 0, 0, dp2px(8));
		lyDot.setLayoutParams(p);
		lyDot.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// Order matters: later children draw on top, so pager, then translucent strip, then title,
		// then dots.
		addView(vp);
		addView(viewBg);
		addView(tvTitle);
		addView(lyDot);

	}

	/**
	 * Returns without changing anything for null data, a null or empty list, or missing image
	 * size; otherwise builds the pages and dots first, then the layout, then fills the dot row and
	 * attaches adapter and listener.
	 */
	public void setAdvertisements(AdvertisementBean data, OnADClickListener OnADClick) {
		if (data == null || data.getList() == null || data.getList().size() == 0
				|| data.getImageSize() == null) {
			return;
		}
		this.OnADClick = OnADClick;
		mList = new ArrayList<RecyclableImageView>();
		mDotList = new ArrayList<View>();

		final ArrayList<AdvertisementSubBean> adsList = data.getList();

		ImageSizeBean size = data.getImageSize();
		WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
		int windowsWidth = wm.getDefaultDisplay().getWidth();
		int srcWidth = Integer.parseInt(size.getWidth());
		int srcHeight = Integer.parseInt(size.getHeight());
		int imageViewHeihgt = windowsWidth * srcHeight / srcWidth;

		for (int i = 0; i < adsList.size(); i++) {
			final AdvertisementSubBean subBean = adsList.get(i);
			RecyclableImageView imageView = new RecyclableImageView(mContext);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// The listener field is read at click time, so a null listener just makes clicks do
			// nothing.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (AdvertisementViewPager.this.OnADClick != null) {
						AdvertisementViewPager.this.OnADClick.onClick(subBean);
					}

				}
			});
			// Decodes at RGB_565 and resizes to the banner size to limit bitmap memory, showing
			// the placeholder drawable until the load finishes.
			Picasso.with(mContext).load(subBean.getImageUrl()).config(Bitmap.Config.RGB_565)
					.resize(windowsWidth, imageViewHeihgt).placeholder(R.drawable.home_vp_def).into(imageView);

			mList.add(imageView);

			// 设置滚动的小圆点
			if (adsList.size() > 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(8), dp2px(8));
				lp.setMargins(0, 0, dp2px(5), 0);
				// Only the first dot starts selected, matching the pager's initial page 0.
				if (i == 0) {// 第一个初始化为选中状态
					View dotView1 = new View(mContext);
					dotView1.setLayoutParams(lp);
					dotView1.setBackgroundResource(getDrawableId("selected"));
					mDotList.add(dotView1);
				} else {
					View dotView2 = new View(mContext);
					dotView2.setLayoutParams(lp);
					dotView2.setBackgroundResource(getDrawableId("normal"));
					mDotList.add(dotView2);
				}

			}
		}
		setView(data);

		lyDot.removeAllViews();
		for (int j = 0; j < mDotList.size(); j++) {
			View y_point = mDotList.get(j);
			lyDot.addView(y_point);// 小圆点
		}

		tvTitle.setText(adsList.get(0).getTitle());
		vp.setAdapter(new MyPagerAdapter(mList));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tvTitle.setText(adsList.get(position).getTitle());
				// Dots exist only for two or more ads, so these size checks skip dot updates for a
				// single ad.
				if (mDotList != null && position < mDotList.size() && oldPosition < mDotList.size()) {
					mDotList.get(position).setBackgroundResource(getDrawableId("selected"));
					mDotList.get(oldPosition).setBackgroundResource(getDrawableId("normal"));
				}

				oldPosition = position;
				// Syncing currentItem here lets auto scroll continue from a page the user swiped
				// to.
				currentItem = position;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * 启动线程
	 */
	public void startAutoScroll() {
		// Each call creates a new single-thread executor; the first page change comes after five
		// seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔五秒钟换一次图片
		scheduledExecutorService.scheduleAtFixedRate(new AutoScrollTask(), 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * 停止线程
	 */
	public void stopAutoScroll() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * 轮播图片处理任务
	 */
	class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			if (mList == null) {
				return;
			}
			// Wraps past the last page, e.g. with 3 ads index 2 becomes (2+1)%3 = 0.
			currentItem = (currentItem + 1) % mList.size();
			// The empty message only wakes the handler, which reads currentItem itself.
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * ViewPager适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<? extends View> items;

		public MyPagerAdapter(List<? extends View> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view can have only one parent, so a page still attached to a pager is detached
			// first; the modulo keeps the index inside the list.
			if (items.size() > 0 && items.get(position % items.size()).getParent() != null) {
				((ViewPager) (items.get(position % items.size()).getParent()))
						.removeView(items.get(position % items.size()));
			}
			try {
				((ViewPager) container).addView(items.get(position % items.size()), 0);
			} catch (Exception e) {
			}

			return items.get(position % items.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(items.get(position % items.size()));
		}
	}

	// 点击事件的监听接口
	public interface OnADClickListener {
		public void onClick(AdvertisementSubBean subBean);
	}

	/**
	 * 将dp转化为px
	 */
	public int dp2px(int dp) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 3.0, 8dp gives 8*3+0.5 = 24.5, truncated to 24.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 获取资源id
	 */
	public int getDrawableId(String name) {
		String packName = mContext.getPackageName();
		// Resolves a drawable by name in the app's own package at runtime; getIdentifier returns 0
		// when no such drawable exists.
		int id = mContext.getResources().getIdentifier(name, "drawable", packName);
		return id;
	}
}
