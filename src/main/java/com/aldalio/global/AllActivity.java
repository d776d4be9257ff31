package com.aldalio.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities in the order they were created, kept by WorkApp's activity lifecycle
 * callbacks. The last one is the top.
 */
public class AllActivity {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    static synchronized void add(Activity activity) {
        ACTIVITIES.add(activity);
    }

    static synchronized void remove(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /**
     * Forgets every activity; WorkApp starts with an empty stack.
     */
    static synchronized void clear() {
        ACTIVITIES.clear();
    }

    /**
     * The most recently created activity still open; null when none is.
     */
    public static synchronized Activity getTopActivity() {
        return ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1);
    }

    public static synchronized int getActivitySize() {
        return ACTIVITIES.size();
    }

    /**
     * Finishes every open activity, the top first.
     */
    static void finishAll() {
        List<Activity> open;
        synchronized (AllActivity.class) {
            open = new ArrayList<>(ACTIVITIES);
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).finish();
        }
    }
}
