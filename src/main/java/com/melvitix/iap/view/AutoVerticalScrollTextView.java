/*
 * A TextSwitcher that cycles one-line news titles, each new title sliding up in as the old one
 * slides out. Calls must come in order: setTextStyle before setAnimTime, because setAnimTime
 * installs makeView as the factory and the switcher builds its text views then; setTextStillTime
 * creates the handler that startScroll and stopScroll need; setTextList must be called before
 * scrolling starts. The handler re-posts MSG_SCROLL to itself, and a click reports the title
 * currently shown.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvitix.iap.bean.NewsSubBean;

import java.util.ArrayList;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private ArrayList<NewsSubBean> textList;
	/**
	 * -1 means no title has been shown since the list was last set; each scroll step increments
	 * before displaying.
	 */
	private int currentIndex = -1;
	private static final int MSG_SCROLL = 0;
	private static final int MSG_STOP = 1;
	private Context context;
    private float textSize = 14;
    private int padding = 0;
    private int textColor = Color.BLACK;
	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

    public void setTextStyle(float size, int padding, int color){
        this.textSize = size;
        this.padding = padding;
        this.textColor = color;
    }

	public AutoVerticalScrollTextView(Context context) {
		super(context, null);
		this.context = context;
	}

	public void setAnimTime(long time) {
		setFactory(this);
		// The duration in milliseconds is also the slide distance in pixels, e.g. 300 slides in
		// from 300px below over 300ms and out to 300px above.
		Animation in = new TranslateAnimation(0.0f, 0.0f, time, 0.0f);
		in.setDuration(time);
		in.setInterpolator(new AccelerateInterpolator());
		Animation out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -time);
		out.setDuration(time);
		out.setInterpolator(new AccelerateInterpolator());
		setInAnimation(in);
		setOutAnimation(out);
	}
	
	public interface OnItemClickListener
	{
		public void onItemClick(NewsSubBean news);
	}
	private OnItemClickListener itemClickListener;  
	public void setTextStillTime(final long time) {

		// Until this is called the handler stays null and startScroll and stopScroll do nothing.
		scrollHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SCROLL:
					if (textList.size() > 0) {
						currentIndex++;
						// With 3 titles, index -1 becomes 0 and shows the first; after index 2 the
						// next step gives 3 % 3 = 0 and wraps. An empty list shows nothing but
						// keeps re-posting.
						setText(textList.get(currentIndex % textList.size()).getTitle());
					}
					scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, time);
					break;
				case MSG_STOP:
					scrollHandler.removeMessages(MSG_SCROLL);
					break;
				}
			}
		};
	}

	public void setTextList(ArrayList<NewsSubBean> mList) {
		this.textList = mList;
		// Resetting the index makes the next step show the first title.
		this.currentIndex = -1;
	}

	private Handler scrollHandler;

	public void startScroll() {
		if (scrollHandler != null) {
			// Clearing both pending message types leaves a single scroll loop running, and the
			// first title appears at once.
			scrollHandler.removeMessages(MSG_STOP);
			scrollHandler.removeMessages(MSG_SCROLL);
			scrollHandler.sendEmptyMessage(MSG_SCROLL);
		}
	}

	public void stopScroll() {
		if (scrollHandler != null) {
			scrollHandler.sendEmptyMessage(MSG_STOP);
		}
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setMaxLines(1);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextColor(textColor);
		tv.setTextSize(textSize);
		tv.setClickable(true);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the same index the handler last displayed, so the click maps to the visible
				// title.
				if (itemClickListener != null && textList != null && textList.size() > 0 && currentIndex != -1) {
					itemClickListener.onItemClick(textList.get(currentIndex % textList.size()));
				}
			}
		});
		return tv;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.itemClickListener = onItemClickListener;
	}
}
