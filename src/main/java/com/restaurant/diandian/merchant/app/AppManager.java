/*
 * Holds one process-wide stack of open activities. Screens register and unregister themselves, and
 * finishAllActivities or exitApp close them all at once.
 */
package com.restaurant.diandian.merchant.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the live screens (BaseActivity adds and removes them) so they can be closed together.
 */
public class AppManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removing one that was never added does nothing.
        activities.remove(activity);
    }

    public void finishAllActivities() {
        // Loops over a copy, so the stack can change while screens close.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Emptied so the stack holds no finished screens.
        activities.clear();
    }

    public void exitApp(Context context) {
        finishAllActivities();
        // The caller may not be on the stack, so it is finished on its own.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // Ends the process too, so nothing a closed screen posted (the splash's delayed start) runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
