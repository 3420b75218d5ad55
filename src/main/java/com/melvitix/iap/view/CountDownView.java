/*
 * Draws a circular countdown: a filled circle plus a ring arc that empties counterclockwise from
 * the top as a ValueAnimator runs from 360 to 0. Each animation update stores the sweep and
 * requests a redraw, and onDraw uses currentSweep with the bounds computed in onSizeChanged. start
 * runs the countdown for a given time, cancel stops it, and the OnFinishListener fires only for a
 * run that reaches its end. Size derives from the radius and ring stroke unless the parent fixes
 * it.
 */
package com.melvitix.iap.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆形倒计时组件
 */
public class CountDownView extends View {
    private int width;
    private int height;

    private final int foregroundColor = Color.WHITE;
    private final int backgroundColor = Color.argb(0, 0, 0, 0);
    private final int defaultTextColor = Color.WHITE;
    /**
     * Field initializers run after the View constructor, so getResources() is usable; values
     * convert to pixels once, e.g. 20dp is 60px at density 3.0.
     */
    private final int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    private final int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    /**
     * Run length in ms used until start supplies its own.
     */
    private final static long animationDuration = 3000;
    private final int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    private final static String skipText = "跳过";

    private int ringColor = Color.WHITE;
    private long duration = animationDuration;

    private int circleColor = backgroundColor;
    private int textColor = defaultTextColor;
    private int textSizeValue = textSize;
    private int strokeWidthValue = strokeWidth;
    private int radiusValue = radius;
    private String text = skipText;

    // 圆的画笔
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    // 文字的画笔
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    // 圆环的画笔
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 圆环的矩形区域
    private RectF arcBounds;
    // 文字的矩形区域
    private Rect textBounds;

    private int maxSweep = 360;
    /**
     * Starts full, so a complete ring is drawn before start.
     */
    private int currentSweep = maxSweep;
    private ValueAnimator animator;
    private OnFinishListener onFinishListener;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        setBackgroundColor(Color.argb(0, 0, 0, 0));

        // 圆的画笔配置
        circlePaint.setColor(circleColor);

        // 圆环的画笔配置
        ringPaint.setColor(ringColor);
        // The ring is 5 pixels wide regardless of strokeWidthValue, and this same width feeds the
        // size measured in onMeasure.
        ringPaint.setStrokeWidth(5);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setDither(true);// 用于防抖动
        ringPaint.setStrokeJoin(Paint.Join.ROUND);// 设置线段连接处的样式为圆弧连接

        // 文字的画笔配置
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 动画配置
        animator = ValueAnimator.ofInt(360, 0);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentSweep = (Integer) animation.getAnimatedValue();
                refresh();
            }
        });

        // Reports completion only when the animation ends without being canceled.
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                // Reset per run, so a cancel in an earlier run does not suppress this run's
                // finish.
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        if (modeWidth != MeasureSpec.EXACTLY) {
            // Desired size is padding plus diameter plus the ring stroke on both sides, e.g. no
            // padding, radius 60px and stroke 5px give 60*2+5*2 = 130px; AT_MOST caps it at the
            // parent's limit, UNSPECIFIED uses it as is.
            int exceptWidth = (int) (getPaddingLeft() + getPaddingRight() + radiusValue * 2 + ringPaint.getStrokeWidth() * 2);
            if (modeWidth == MeasureSpec.AT_MOST) {
                width = Math.min(sizeWidth, exceptWidth);
            } else {
                width = exceptWidth;
            }
        } else {
            width = sizeWidth;
        }

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (modeHeight != MeasureSpec.EXACTLY) {
            int exceptHeight = (int) (getPaddingTop() + getPaddingBottom() + radiusValue * 2 + ringPaint.getStrokeWidth() * 2);
            if (modeHeight == MeasureSpec.AT_MOST) {
                height = Math.min(sizeHeight, exceptHeight);
            } else {
                height = exceptHeight;
            }
        } else {
            height = sizeHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // The radius shrinks to fit half the smaller side minus 2px but never grows back, e.g. a
        // 100x130 view with radius 60 gets min(48, 63, 60) = 48; arcBounds is the square of that
        // radius centred in the view.
        radiusValue = Math.min(Math.min(width / 2 - 2, height / 2 - 2), radiusValue);
        arcBounds = new RectF(width / 2 - radiusValue, height / 2 - radiusValue, width / 2 + radiusValue, height / 2 + radiusValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(width / 2f, height / 2f, radiusValue, circlePaint);
        // -90 degrees is the 12 o'clock position and the negative sweep runs counterclockwise, so
        // the arc shortens as currentSweep falls and vanishes at 0.
        canvas.drawArc(arcBounds, -90, -currentSweep, false, ringPaint);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (arcBounds != null && arcBounds.contains((int) event.getX(), (int) event.getY()) && onFinishListener != null && animator != null && animator.isRunning()) {
                }
                break;
            default:
                break;
        }
        // Returning true consumes every touch, so touches here are not passed on to the parent.
        return true;
    }

    private void refresh() {
        // invalidate may only be called on the UI thread; from other threads postInvalidate queues
        // the redraw there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void start(long milliSecond) {
        // A call during a run is ignored, so the duration cannot change mid-run; otherwise the
        // given duration replaces the previous one.
        if (animator != null && !animator.isRunning()) {
            animator.setDuration(milliSecond);
            animator.start();
        }
    }

    public void cancel() {
        if (animator != null && animator.isRunning()) {
            // The end listener skips reporting completion after a cancel, so listeners stay
            // attached for the next start.
            animator.cancel();
        }
    }

    public interface OnFinishListener {
        public void onFinish();
    }
}
