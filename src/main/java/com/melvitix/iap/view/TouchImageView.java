/*
 * Lays tappable rectangles over an image. setData converts each bean's source-image coordinates
 * into screen pixels as Regions, then sends touches through a GestureDetector. On touch down, the
 * region under the finger gets a translucent black fill. On up, cancel or a tap the fill is
 * cleared, and a tap inside a region passes that region's bean to RouterControl. The regions,
 * paint and detector are created only when setData gets a non-empty list, so with no data the view
 * acts like a plain ImageView.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvitix.iap.bean.TouchImageFactorBean;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 在图片上划分可点击区域，按下时高亮所在区域，单击时按对应数据跳转
 */
public class TouchImageView extends ImageView implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private ArrayList<TouchImageFactorBean> factorBeans;
    private ArrayList<Region> regions;
    private Paint paint;
    
    private int defaultColor = Color.TRANSPARENT;
    /**
     * Black at alpha 30 of 255, about 12% darkening over the region.
     */
    private int pressedColor = Color.argb(30, 0, 0, 0);
    private GestureDetector gestureDetector;
    /**
     * -1 means nothing is highlighted. Otherwise it is an index into regions.
     */
    private int selectedIndex = -1;

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context) {
        this(context, null);
    }
    
    public void setData(ArrayList<TouchImageFactorBean> beans) {
    	this.factorBeans = beans;
    	// With null or empty data it returns before the paint, detector or touch listener exist,
    	// so no touches are handled.
    	if (hasNoData()) {
			return;
		}
    	
    	buildRegions();
    	
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(pressedColor);
        paint.setStyle(Paint.Style.FILL);
        
        // onDown returns false, so onTouch returns false on ACTION_DOWN and the view's own
        // onTouchEvent runs. Being long-clickable makes that handler claim the gesture, so the
        // later move and up events still arrive.
        setLongClickable(true);
        setOnTouchListener(this);
        
        gestureDetector = new GestureDetector(getContext(), this);
        
        refreshView();
    }

    /**
     * 遍历factorBeans构造regions专用矩阵数组
     */
    private void buildRegions() {
    	regions = new ArrayList<Region>(); 
    	
    	// Regions are built in the same order as the beans. An index into regions therefore picks
    	// the matching bean in onSingleTapUp.
    	for (int i = 0; i < factorBeans.size(); i++) {
    		TouchImageFactorBean factorBean = factorBeans.get(i);
    		
    		//原图片参数
    		float  subImgLeftOrg  = parseFloatValue(factorBean.getSubImgLeft());
    		// Float.parseFloat throws on null or non-numeric strings, which stops setData partway
    		// through.
    		float  subImgRightOrg = parseFloatValue(factorBean.getSubImgRight());
    		float  subImgTopOrg   = parseFloatValue(factorBean.getSubImgTop());
    		float  subImgBottomOrg= parseFloatValue(factorBean.getSubImgBottom());
    		float  imgWidthOrg    = parseFloatValue(factorBean.getImgWidth());
    		float  imgHeightOrg   = parseFloatValue(factorBean.getImgHeight());    		
    		
    		//计算缩放因子并计算新值
    		float  subImgLeft     = scaleByDeviceWidth   (subImgLeftOrg,  imgWidthOrg);
    		// Left and width scale by device width over source width, and top and height by
    		// content width over source width (the height terms cancel). The values read as right
    		// and bottom are used as width and height. Example: source width 750, screen width
    		// 1080, left 75, right 150, top 100, bottom 200. That gives left 108, width 216, top
    		// 144 and height 288, so the region spans 108..324 by 144..432.
    		float  subImgTop      = scaleByImageRatio    (subImgTopOrg,   imgWidthOrg, imgHeightOrg);
    		float  subImgWidth    = scaleByDeviceWidth   (subImgRightOrg, imgWidthOrg);
    		float  subImgHeight   = scaleByImageRatio    (subImgBottomOrg,imgWidthOrg, imgHeightOrg);

    		Region r = new Region();
    		r.set((int)subImgLeft, (int)subImgTop, (int)(subImgLeft + subImgWidth),
    				(int)(subImgTop + subImgHeight));
    		regions.add(r);
    	}
    }
    
    private boolean hasNoData(){
        return factorBeans == null || factorBeans.size() == 0;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The highlight is drawn after super, so it sits on top of the image.
        if (!hasNoData() && selectedIndex != -1) {
            Rect rect = regions.get(selectedIndex).getBounds();
            canvas.drawRect(rect, paint);
        }
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Up and cancel still reach the detector, so an up can fire onSingleTapUp. The highlight
		// is then cleared in every case.
		if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			gestureDetector.onTouchEvent(event);
			selectedIndex = -1;
			paint.setColor(defaultColor);

			refreshView();

			return true;
		}

		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent event) {
		if (!hasNoData()) {
			// A touch outside every region gives -1, so nothing is highlighted.
			selectedIndex = findTouchedIndex(event);
			paint.setColor(pressedColor);
	        refreshView();
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Taps that CommonUtils.isFastClick rejects still return true. The up branch in onTouch
		// clears the highlight afterward.
		if (hasNoData() || CommonUtils.isFastClick()) {
			return true;
		}
		
		for (int i = 0; i < regions.size(); i++) {
			Region region = regions.get(i);
			
			// The first region containing the point wins when regions overlap, the same as in
			// findTouchedIndex.
			if (region.contains((int) event.getX(), (int) event.getY())) {
				TouchImageFactorBean factorBean = factorBeans.get(i);
				RouterControl.getInstance(getContext()).route(getContext(), factorBean);
				break;
			}
		}
		
		selectedIndex = -1;
		paint.setColor(defaultColor);
		
        refreshView();
		
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	
	private int findTouchedIndex(MotionEvent event) {
		for (int i = 0; i < regions.size(); i++) {
			Region region = regions.get(i);
			
			if (region.contains((int) event.getX(), (int) event.getY())) {
				return i;
			}
		}
		
		return -1;
	}
	
	private void refreshView() {
		// invalidate must run on the main thread. From any other thread, postInvalidate schedules
		// the redraw there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
	}
	
	private float parseFloatValue(String value) {
		return Float.parseFloat(value);
	}
	
	private float scaleByDeviceWidth(float value, float baseWidth) {
		return getDeviceWidth() * value / baseWidth;
	}
	
	private float scaleByImageRatio(float value, float baseWidth, float baseHeight){
		// Reduces to content width times value over baseWidth. A baseWidth of 0 gives non-finite
		// coordinates.
		return ScreenUtil.getContentWidth(getContext()) * baseHeight / baseWidth * value / baseHeight;
	}
	
	private int getDeviceWidth() {
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		
		return dm.widthPixels;
	}
}
