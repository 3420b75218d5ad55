/*
 * Makes an activity's content view shrink to the visible window area when the soft keyboard opens,
 * and grow back when it closes. assistKeyboard creates an instance that its global layout listener
 * keeps reachable. On each layout pass, adjustContentHeight compares the visible frame's bottom
 * with the last value it saw and, on a change, resizes the view. Call it after setContentView,
 * because the constructor reads the first child of android.R.id.content.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘弹出或收起时，重新调整contentView的高度。
 */
public class SoftKeyboardResizer {
    
    // 使传入的Activity窗口在键盘弹出的时候适应屏幕大小
    public static void assistKeyboard(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private View contentView;
    /**
     * Holds the last visible-frame bottom coordinate seen; it starts at 0, so the first layout
     * pass always adjusts.
     */
    private int keyboardHeight;
    private FrameLayout.LayoutParams layoutParams;

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // DecorView背景设为白色
        activity.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        // 这个获取的是这个Activity用户的真实实际布局View
        contentView = content.getChildAt(0);
        // 给这个View添加Layout改变监听器
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });

        // These are the same params object the view holds, so setting height on it and requesting
        // layout resizes the view.
        this.layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        // 获取contentView当前可显示区域的底部坐标
        int temp = computeVisibleHeight();
        // 如果获取到的值和之前记录的值不一样的话，就重新布局。
        // 主要是为了去重，防止多次重新布局，多次重新测量。
        if (temp != keyboardHeight) {
            // 根视图的高度，即窗口高度
            int rootViewHeight = contentView.getRootView().getHeight();
            // 可显示区域和总窗口高度的差值
            int differ = rootViewHeight - temp;
            // 如果，差值大于总窗口高度的1/4，就说明是键盘弹了出来
            if (differ > rootViewHeight / 4) {
                // 高度设为可显示区域的高度
                layoutParams.height = rootViewHeight - differ;
            } else {
                // 否则，说明键盘肯定是没有弹起。
                layoutParams.height = rootViewHeight;
            }

            // The new height takes effect only on the next layout pass, and the bottom is recorded
            // afterwards so the pass it triggers is skipped.
            contentView.requestLayout();
            keyboardHeight = temp;
        }

    }

    // 获取contentView可显示区域的底部坐标
    private int computeVisibleHeight() {
        Rect r = new Rect();
        // 就是这个方法，用于获取可视区域。
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
