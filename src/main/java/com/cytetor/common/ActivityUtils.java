/*
 * Keeps a process-wide list of live activities so other code can find them or finish them all at
 * once. getInstance lazily creates the single instance with double-checked locking. The private
 * constructor creates the static list, so the list is null until getInstance has run once.
 * Activities are registered and unregistered through addActivity and removeActivity, and clear
 * finishes every registered one.
 */
package com.cytetor.common;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {
    private static volatile ActivityUtils instance = null;
    private static volatile List<Activity> mActivityList = null;
    private static String tag = "ActivityUtils";

    public static ActivityUtils getInstance() {
        if (instance == null) {
            synchronized (ActivityUtils.class) {
                if (instance == null) {
                    instance = new ActivityUtils();
                }
            }
        }
        return instance;
    }

    private ActivityUtils() {
        mActivityList = new ArrayList();
    }

    public void addActivity(Activity act) {
        Log.i(tag, " start  activity=" + act.getClass().getName());
        // contains uses Activity.equals, which compares identity unless overridden. Adding the
        // same object twice therefore keeps one entry, while two instances of the same class are
        // both kept.
        if (!mActivityList.contains(act)) {
            mActivityList.add(act);
            Log.i(tag, "activity=" + act.getClass().getName());
            return;
        }
        Log.i(tag, "已经存储 activity=" + act.getClass().getName());
    }

    public void clear() {
        try {
            Log.i(tag, "clear");
            for (Activity activity : mActivityList) {
                // Activities already finishing are skipped so finish is not called on them again;
                // the list is emptied afterwards whether or not any were finished.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            mActivityList.clear();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.d(tag, e.getMessage());
            }
        }
    }

    public List<Activity> getActivityList() {
        // Returns the live list itself, so changes made through it change the registry.
        return mActivityList;
    }

    public Activity getFromAct(Class item) {
        if (mActivityList == null || mActivityList.size() < 1) {
            Log.d(tag, "mActivityList==null 0");
            return null;
        }
        for (Activity activity : mActivityList) {
            // Matches the exact runtime class, not subclasses, and returns the earliest registered
            // instance of it.
            if (activity.getClass().equals(item)) {
                return activity;
            }
        }
        return null;
    }

    public Activity getFirstAct() {
        if (mActivityList != null && mActivityList.size() != 0) {
            // The first element is the oldest activity still registered; BadeUtils uses it as the
            // target its notification opens when tapped.
            return mActivityList.get(0);
        }
        Log.d(tag, "getFirstAct mActivityList==null 0");
        return null;
    }

    public boolean isExit(String className) {
        for (Activity act : mActivityList) {
            Log.d(tag, "act=" + act.getClass().getName());
            // Compares fully qualified class names such as com.example.MainActivity, not simple
            // names.
            if (act.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public void removeActivity(Activity activity) {
        Log.i(tag, "removeActivity activity=" + activity.getClass().getName());
        mActivityList.remove(activity);
    }

    public boolean isExit(Activity acti) {
        for (Activity act : mActivityList) {
            Log.d(tag, "act=" + act.getClass().getName());
            if (act.equals(acti)) {
                return true;
            }
        }
        return false;
    }
}
