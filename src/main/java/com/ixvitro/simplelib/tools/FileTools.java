/*
 * Builds file paths under the app's files directory, creating the directories on the way.
 * newFilePath names each file with a millisecond timestamp taken from nextName(), which never
 * hands out the same value twice in one process. Image and video paths differ only in subdirectory
 * and suffix.
 */
package com.ixvitro.simplelib.tools;

import android.content.Context;

import java.io.File;

/**
 * App file locations, all under the app's external files dir (internal files dir when there is
 * no external storage). Returned directory paths end with a separator.
 */
public class FileTools {

    /**
     * Last name handed out. It is shared by all callers and guarded by nextName's lock.
     */
    private static long lastName;

    /**
     * @return e.g. "/storage/emulated/0/Android/data/<package>/files/"
     */
    public static String getRootPath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, which triggers
        // the internal fallback.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // The result of mkdirs is not checked, so the returned path may name a directory that
        // could not be created.
        root.mkdirs();
        return root.getAbsolutePath() + File.separator;
    }

    /**
     * @return a new, unused file path "<root>/image/<time>.jpg"
     */
    public static String getImgSavePath(Context context) {
        return newFilePath(context, "image", ".jpg");
    }

    /**
     * @return a new, unused file path "<root>/video/<time>.mp4"
     */
    public static String getMp4SavePath(Context context) {
        return newFilePath(context, "video", ".mp4");
    }

    static String newFilePath(Context context, String dirName, String suffix) {
        File dir = new File(getRootPath(context), dirName);
        dir.mkdirs();
        // Only a path is returned; no file is created.
        return new File(dir, nextName() + suffix).getAbsolutePath();
    }

    private static synchronized long nextName() {
        // Two calls in the same millisecond, say at time 1000, yield 1000 and then 1001. A clock
        // that moves backwards still yields increasing names.
        lastName = Math.max(System.currentTimeMillis(), lastName + 1);
        return lastName;
    }
}
