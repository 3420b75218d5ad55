package cn.finalteam.toolsfinal;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Stand-in for the ToolsFinal library (not served by a registry): the screen's display metrics. */
public class i {
    public static DisplayMetrics a(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
