/*
 * Decides whether a path string names an image or a video only by its lowercased extension, never
 * touching the file system. Both methods return false for null and for any ending missing from
 * their fixed lists.
 */
package com.syberia.dreamway.utils;

/**
 * @type：FileTypeUtil
 * @conten：文件类型判断
 */

public class FileTypeUtil {

    public static boolean isImagePath(String s) {
        boolean result = false;
        if (s != null) {
            // Lowercasing first makes the test case-insensitive, so "PHOTO.JPG" matches ".jpg";
            // only the local copy of the parameter changes.
            s = s.toLowerCase();
            if (s.endsWith(".jpg"))
                result = true;
            else if (s.endsWith(".jpeg"))
                result = true;
            else if (s.endsWith(".png"))
                result = true;
        }
        return result;
    }

    public static boolean isVideoPath(String s) {
        boolean result = false;
        if (s != null) {
            s = s.toLowerCase();
            if (s.endsWith(".mp4"))
                result = true;
            else if (s.endsWith(".avi"))
                result = true;
            else if (s.endsWith(".mov"))
                result = true;
            else if (s.endsWith(".wmv"))
                result = true;
            else if (s.endsWith(".rm"))
                result = true;
            else if (s.endsWith(".rmvb"))
                result = true;
            else if (s.endsWith(".asf"))
                result = true;
            else if (s.endsWith(".flv"))
                result = true;
            else if (s.endsWith(".3gp"))
                result = true;
            else if (s.endsWith(".mkv"))
                result = true;
        }
        return result;
    }

}
