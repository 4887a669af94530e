/*
 * Holds the process-wide Application instance and a list of registered activities, so that exit()
 * can finish all of them at once. onCreate stores the instance in a static field, which
 * getInstance returns; that field is null until the framework has run onCreate.
 */
package com.privenix.bear_police_android.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that exit() can close them all; the process stays alive, so a screen
 * started just before exit() (the login screen) remains.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    /**
     * Each addActivity call adds one entry, and removeActivity drops only the first matching
     * entry.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void exit() {
        // The loop runs over a copy, so removing an entry while it runs cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
