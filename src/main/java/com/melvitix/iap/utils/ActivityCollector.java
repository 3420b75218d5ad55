package com.melvitix.iap.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityCollector {
    private static ActivityCollector instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    // 首次调用时创建单例
    public static ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    // 收集Activity
    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
