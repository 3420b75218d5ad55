/*
 * Keeps one process-wide stack of live activities, so any screen can find the top one or close
 * one, several or all of them, and wraps startActivity and finish with slide transitions. The
 * stack is a static field that only pushActivity creates, so pushActivity must run once before any
 * finish or clear method is called. The singleton's methods and the static helpers all share that
 * stack. The finish methods remove the entries they close, while finishAllActivities finishes each
 * one and then empties the stack.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.content.Intent;

import com.cn.tzsmk.R;

import java.util.Stack;

public final class ActivityStackManager {
    private static ActivityStackManager instance;
    /**
     * Static rather than per instance, so the static helpers and the singleton see the same stack;
     * it stays null until the first push.
     */
    private static Stack<Activity> activityStack;
    private final static String TAG = "MyActivityManager::activityStack::";

    // 单例模式--类控制内部实例化，保证只有一个实例
    private ActivityStackManager() {
    }

    // 首次调用时创建单例
    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }

        return instance;
    }

    // 添加Activity到堆栈
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Stack extends Vector, so add appends at the end, which lastElement treats as the top;
        // pushing the same activity twice stores two entries.
        activityStack.add(activity);
        com.orhanobut.logger.Logger.d(TAG + "添加：" + activity.getClass(), new Object[0]);
    }

    // 获取当前Activity（堆栈中最后一个压入的）
    public Activity getTopActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        // The most recently pushed activity; this method leaves the stack unchanged.
        Activity activity = activityStack.lastElement();
        return activity;
    }

    // 结束当前Activity（堆栈中最后一个压入的）
    public void finishTopActivity() {
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    // 结束指定的Activity
    public void finishActivity(Activity activity) {
        com.orhanobut.logger.Logger.d(TAG + "finish：" + activity.getClass(), new Object[0]);
        if (activity != null) {
            // remove drops only the first entry equal to the activity, and the activity is
            // finished even if it was never in the stack.
            activityStack.remove(activity);
            activity.finish();
        }
        com.orhanobut.logger.Logger.d(TAG + "关闭后size:" + activityStack.size(), new Object[0]);

    }

    // 结束指定类名的Activity
    public void finishActivityByClass(Class<?> cls) {
        if (cls!=null&&cls.equals("")){
            return;
        }
        com.orhanobut.logger.Logger.d(TAG + "关闭" + cls, new Object[0]);
        com.orhanobut.logger.Logger.d(TAG + "关闭前size:" + activityStack.size(), new Object[0]);
        // Only the first activity whose exact runtime class equals cls is closed, so subclasses
        // don't match. Breaking straight after finishActivity also stops the loop from iterating a
        // stack it has just changed.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                break;
            }
        }
    }

    // 结束所有Activity
    public static void finishAllActivities() {
        // finish() doesn't touch the stack here, so indices stay valid during the loop; clear then
        // drops every reference at once.
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    //堆栈清空
    public void clearStack(){
        // Only forgets the activities; none of them is finished.
        activityStack.clear();
    }

    /**
     * 从右到左打开activity
     */
    public static void startActivityWithAnim(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // overridePendingTransition has to come right after startActivity or finish to apply to
        // that transition.
        activity.overridePendingTransition(R.anim.activity_animation_in_from_right, R.anim.activity_animation_out_to_left);
    }

    /**
     * activity无动画打开下个activity
     */
    public static void startActivityNoAnim(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 从左到右关闭activity
     */
    public static void finishActivityWithAnim(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_animation_in_from_left, R.anim.activity_animation_out_to_right);
        try {
            // Removal comes after finish; any exception is logged and not rethrown.
            activityStack.remove(activity);
        }catch (Exception e){
            com.orhanobut.logger.Logger.d(TAG + "移除activity异常:" + e.toString(), new Object[0]);
        }
    }
}
