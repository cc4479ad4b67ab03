/*
 * Deletes cached files by walking directory trees recursively. Each regular file is removed, but
 * directories are left in place. The public methods turn an app cache directory or a given path
 * into a File and pass it to one shared recursive routine. clearAllCaches runs the internal cache,
 * then the external cache, then each extra path in order.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.os.Environment;

import com.torsanor.afccutil.util.LogUtil;

import java.io.File;

/**
 * 清理缓存
 */

public class CacheCleaner {
    private static final String TAG = "clearCache";

    public static void clearInternalCache(Context context) {
        clearFile(context.getCacheDir());
    }

    public static void clearExternalCache(Context context) {
        // The external cache is only touched while external storage reports mounted; otherwise
        // this call does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            clearFile(context.getExternalCacheDir());
        }
    }

    public static void clearPath(String filepath) {
        File file = new File(filepath);
        clearFile(file);
    }

    public static void clearAllCaches(Context context, String... filepaths) {
        clearInternalCache(context);
        clearExternalCache(context);
        for (String filepath : filepaths) {
            clearPath(filepath);
        }
    }

    /**
     * A null or missing path returns silently. A file is made writable, then deleted, with each
     * step logged. A directory is recursed into child by child, so emptied directories remain.
     */
    private static void clearFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            LogUtil.verbose(TAG, file.getPath() + "");

            LogUtil.verbose(TAG, "是否可以删除：" + file.canWrite());
            boolean writable = file.setWritable(true);
            LogUtil.verbose(TAG, writable + "");
            LogUtil.verbose(TAG, "是否可以删除：" + file.canWrite());
            LogUtil.verbose(TAG, file.delete() + "");
            return;
        }
        File[] children = file.listFiles();
        // listFiles() returns null for unreadable directories
        if (children == null) {
            return;
        }
        for (File file2 : children) {
            clearFile(file2);
        }
    }
}
