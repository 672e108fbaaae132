/*
 * Tracks started activities in a single shared list and closes groups of them on request.
 * Activities enter through addActivity and leave through removeActivity or when this class
 * finishes them. The list only changes through those calls, so an activity stays listed until
 * something removes it. Every finishing method goes through finish(), which drops the entry before
 * asking the activity to finish.
 */
package com.ixvitro.simplelib.root;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in start order so that several can be closed at once.
 */
public class ActivityManager {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ActivityManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Null and already-listed activities are ignored, so each activity appears at most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        // Iterates a copy because finish() removes entries from the live list while the loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                finish(activity);
            }
        }
    }

    /**
     * Finishes the activities above the topmost one of the given class, which stays open.
     * Nothing is finished when no activity of that class is open.
     */
    public void finishToActivity(Class<?> cls) {
        int index = -1;
        // Scanning from the end finds the most recently added match. For example, with [A, B, A,
        // C], searching for A gives index 2, and only C is finished.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // Walking down from the end keeps lower indices valid while finish() removes each entry.
        for (int i = activities.size() - 1; i > index; i--) {
            finish(activities.get(i));
        }
    }

    public void finishAll() {
        // Each pass removes the current last entry, so the activities close newest first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            finish(activities.get(i));
        }
    }

    private void finish(Activity activity) {
        activities.remove(activity);
        // An activity that is already finishing is only unlisted, not finished again.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
