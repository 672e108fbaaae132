/*
 * Checks whether a runtime permission is currently granted. It never requests one.
 */
package com.ixvitro.simplelib.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionTools {

    public static boolean hasPermission(Activity activity, String permission) {
        // ContextCompat works on every API level, including those without runtime permissions,
        // where manifest permissions count as granted.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
