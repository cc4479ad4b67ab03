/*
 * Turns a URL into a cache file name and either looks that name up in one of three folders or
 * hands a bitmap to FileSaveUtils to be written there. The name comes from the URL's last path
 * segment with its extension removed, Base64-encoded, with '/' replaced by '_'. Both saving and
 * finding use this same encoding, so a URL saved with saveCover is found again by getCoverPath.
 * Lookups return an absolute path only when a regular file exists, and null otherwise.
 */
package com.syberia.dreamway.utils.cache;

import android.graphics.Bitmap;
import android.util.Base64;

import com.syberia.dreamway.utils.constants.AppConstants;
import com.torsanor.afccutil.util.LogUtil;

import java.io.File;

public class FileCacheManager {

    private final String TAG = "FileCacheManager";
    private static FileCacheManager instance;

    /**
     * Synchronized, so two threads making the first call at the same time still get one shared
     * instance.
     */
    public synchronized static FileCacheManager getInstance() {
        if (instance == null) {
            instance = new FileCacheManager();
        }

        return instance;
    }

    private FileCacheManager() {

    }

    public String getCoverPath(String url) {
        return findCachedFile(AppConstants.CACHE_DIR, url);

    }

    /**
     * Only an existing regular file counts, so a directory with the encoded name also yields null.
     */
    private String findCachedFile(String fileFolder, String url) {
        String fileName = encodeFileName(url);
        File file = new File(fileFolder, fileName);

        if (file.exists() && file.isFile()) {
            return file.getAbsolutePath();
        }

        return null;
    }

    private String encodeFileName(String url) {
        int index = url.lastIndexOf(".");
        if (index != -1) {
            url = url.substring(0, index);
        }
        index = url.lastIndexOf("/");
        if (index != -1) {
            url = url.substring(index + 1);
        }

        return new String(Base64.encode(url.getBytes(), Base64.NO_WRAP)).replace('/', '_');
    }

    /**
     * Public copy of encodeFileName's steps, so outside code can compute the same file name for a
     * URL.
     */
    public String encodeFilePath(String url) {
        int index = url.lastIndexOf(".");
        if (index != -1) {
            url = url.substring(0, index);
        }
        index = url.lastIndexOf("/");
        if (index != -1) {
            url = url.substring(index + 1);
        }

        return new String(Base64.encode(url.getBytes(), Base64.NO_WRAP)).replace('/', '_');
    }

    public String getSecondaryCoverPath(String url) {
        return findCachedFile(AppConstants.VIDEO_PIC_DIR, url);
    }

    public String getCacheFolder() {
        return AppConstants.VOICE_DIR;
    }

    public String getCachePath(String url) {
        return findCachedFile(AppConstants.VOICE_DIR, url);
    }

    /**
     * A null bitmap is ignored by saveBitmap. The log text says video cover here and in
     * saveSecondaryCover alike.
     */
    public void saveCover(String url, Bitmap bitmap) {
        String fileName = encodeFileName(url);
        LogUtil.verbose(TAG, "saveVideoCover:" + fileName);
        FileSaveUtils.getInstance().saveBitmap(AppConstants.CACHE_DIR, fileName, bitmap);
    }

    public void saveSecondaryCover(String url, Bitmap bitmap) {
        String fileName = encodeFileName(url);
        LogUtil.verbose(TAG, "saveVideoCover:" + fileName);
        FileSaveUtils.getInstance().saveBitmap(AppConstants.VIDEO_PIC_DIR, fileName, bitmap);
    }

}
