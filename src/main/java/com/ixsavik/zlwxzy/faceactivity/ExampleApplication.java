/*
 * Keeps face screens by name behind weak references, so the map never keeps an activity alive;
 * adding under a name already in use replaces the earlier entry.
 */
package com.ixsavik.zlwxzy.faceactivity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录人脸识别页面，按名称保存
 */
public class ExampleApplication {
    static final Map<String, WeakReference<Activity>> destroyMap = new HashMap<>();

    public static void addDestroyActivity(Activity activity, String activityName) {
        destroyMap.put(activityName, new WeakReference<>(activity));
    }
}
