/*
 * Reads and writes string and boolean settings in one SharedPreferences file private to this app.
 * Every call fetches the preferences by name, so the methods share no other state. Writes use
 * apply(), so a value can be read back at once even before it reaches disk.
 */
package com.ixvitro.simplelib.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in the private SharedPreferences file "simplelib_config".
 */
public class BaseSaveTools {

    public static final String CONFIG_NAME = "simplelib_config";

    private static SharedPreferences getConfig(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or null when none is stored
     */
    public static String getStringConfig(Context context, String key) {
        return getConfig(context).getString(key, null);
    }

    /**
     * Stores the value; null removes the key.
     */
    public static void saveStringConfig(Context context, String key, String value) {
        if (value == null) {
            // Storing null removes the key, so a later getStringConfig returns null again.
            getConfig(context).edit().remove(key).apply();
        } else {
            getConfig(context).edit().putString(key, value).apply();
        }
    }

    /**
     * @return the stored value, false when none is stored
     */
    public static boolean getBooleanConfig(Context context, String key) {
        // A stored false and a missing key both read as false.
        return getConfig(context).getBoolean(key, false);
    }

    public static void saveBooleanConfig(Context context, String key, boolean value) {
        // apply() updates memory immediately and writes the file in the background.
        getConfig(context).edit().putBoolean(key, value).apply();
    }
}
