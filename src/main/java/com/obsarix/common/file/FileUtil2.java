package com.obsarix.common.file;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the media library.
 */
public class FileUtil2 {

    /** Deletes the file at path; true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
