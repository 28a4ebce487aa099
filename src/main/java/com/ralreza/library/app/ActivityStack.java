package com.ralreza.library.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, oldest first. Pages pop the top ones off.
 */
public class ActivityStack {
    private final List<Activity> mActivities = new ArrayList<>();

    public void add(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    // Finishes the top delta activities.
    public void popActivities(int delta) {
        for (int i = mActivities.size() - 1; i >= 0 && delta > 0; i--, delta--) {
            mActivities.remove(i).finish();
        }
    }
}
