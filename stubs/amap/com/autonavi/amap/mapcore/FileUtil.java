// Stand-in for AMap's FileUtil (the SDK draws through native libraries and AMap's servers, which don't run here); written for this project from its callers.
package com.autonavi.amap.mapcore;

import java.io.File;

public class FileUtil {

    /** Deletes the file, or the directory with everything in it. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
