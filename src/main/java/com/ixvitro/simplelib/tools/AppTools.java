/*
 * Reads this app's version data through PackageManager and starts activities by class. The
 * jumpActivity overloads differ in two ways: whether a result is requested through a request code,
 * and whether a caller-built intent carrying extras is reused. In the reused case the given Intent
 * is retargeted in place at the class.
 */
package com.ixvitro.simplelib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App version info and activity navigation.
 */
public class AppTools {

    /**
     * Looks up this app's own package. NameNotFoundException becomes null, which the version
     * getters turn into defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getApplicationVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info is unavailable.
        return info == null ? 0 : info.versionCode;
    }

    public static String getApplicationVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns "" when the package info is unavailable.
        return info == null ? "" : info.versionName;
    }

    public static void jumpActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void jumpActivity(Activity activity, Class<?> cls, Intent intent) {
        // setClass overwrites any component already on the caller's intent but keeps its extras,
        // flags and data.
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    public static void jumpActivity(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void jumpActivity(Activity activity, Class<?> cls, Intent intent, int requestCode) {
        intent.setClass(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void jumpActivityNewTask(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        // NEW_TASK starts the target in a new task where the system allows it, instead of stacking
        // it on the caller's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
