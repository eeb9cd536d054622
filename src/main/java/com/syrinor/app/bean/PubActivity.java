/*
 * Collects activities in a static list and finishes them all together when clearActivity runs.
 */
package com.syrinor.app.bean;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册、登录流程中打开的页面，流程结束时一起关闭
 */
public class PubActivity {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void clearActivity() {
        for (Activity activity : activities) {
            // Skips activities that are already finishing, so none is finished twice.
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
