/*
 * Classifies a string as a file-system path; null and empty strings count as not a path.
 */
package com.dalneno.corelib.util;

import android.text.TextUtils;

public class FileUtils {

    /** A plain path of the file system (starts with "/"), not a URI such as "file://" or "http://". */
    public static boolean isFilePath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("/");
    }
}
