package com.syberia.dreamway.utils.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 获取选择的资源和回调
 */

public class ImagePickerUtil {

    private static final String TAG = "ResultGetUtil";

    /**
     * 拍照或者选择照片的框架
     *
     * @param count       最多选择照片的数量
     * @param requestCode 请求码（回调码）
     */
    public static void pickPhotos(Activity activity, int count, int requestCode) {
        // Camera tile shown, GIFs hidden, preview on; the chosen paths come back through
        // getSelectedPhotos.
        me.iwf.photopicker.PhotoPicker
                .builder()
                .setPhotoCount(count)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(activity, requestCode);
    }

    /**
     * 获取框架选择返回的照片
     */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        // Null when the intent is null or holds no list under this key, so callers must check
        // before iterating.
        ArrayList<String> result = null;
        if (intent != null) {
            result = intent.getStringArrayListExtra("SELECTED_PHOTOS");
        }
        return result;
    }


    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickImageFromFragment(Fragment fragment, int requestCode) {
        // Same picker as pickImage, but the result goes to the fragment's onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void pickMedia(Activity activity, int requestCode) {
        Intent vovieIntent = new Intent(Intent.ACTION_GET_CONTENT);
        vovieIntent.setType("*/*");
        vovieIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        activity.startActivityForResult(vovieIntent, requestCode);
    }

    public static String getPathFromResult(Activity activity, Intent intent) {
        String imagePath = getImagePathFromResult(activity, intent);
        // A null or empty image path triggers the video lookup on the same intent.
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = getVideoPathFromResult(activity, intent);
        }
        return imagePath;
    }


    public static void pickVideo(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getVideoPathFromResult(Activity activity, Intent intent) {
        String path = getNormalVideoPath(activity, intent);
        // The fallback is skipped for a null intent because getChangedVideoPath dereferences it.
        if (path == null && intent != null) {
            path = getChangedVideoPath(intent);
        }
        return path;
    }

    private static String getNormalVideoPath(Context context, Intent data) {
        String path = null;

        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(proj[0]);
                // Index is -1 when the provider has no such column, and moveToFirst fails on an
                // empty cursor; both leave path null so the caller falls back.
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
            } finally {
                // Closing in finally releases the cursor even if getString throws.
                cursor.close();
            }
        } else {
            LogUtil.error(TAG, "getNormalVideoPath: 普通方法失败");
        }
        return path;
    }

    private static String getChangedVideoPath(Intent data) {
        LogUtil.debug(TAG, "getChangedVideoPath: " + data.getData());
        if (data.getData() == null) {
            return null;
        }
        String dataUriStr = data.getData().toString();
        if (dataUriStr.contains("file://")) {
            return data.getData().getPath();
        } else {
            return null;
        }
    }

    public static String getImagePathFromResult(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        String videoPath = getFilePathFromUri(context, intent);
        if (videoPath == null) {
            videoPath = getFileUriPath(intent);
        }
        return videoPath;
    }

    /**
     * 从uri获取路径
     */
    private static String getFilePathFromUri(Context context, Intent data) {
        String path = null;
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(proj[0]);
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
                // Logs even when the lookup found nothing.
                LogUtil.verbose(TAG, "videoPath:" + path);
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 获取路径，不用uri
     */
    private static String getFileUriPath(Intent data) {
        LogUtil.debug(TAG, "getChangedVideoPath: " + data.getData());
        if (data.getData() == null) {
            return null;
        }
        String dataUriStr = data.getData().toString();
        if (dataUriStr.contains("file://")) {
            return data.getData().getPath();
        } else {
            return null;
        }
    }

    /**
     * 拍照，返回照片路径
     *
     * @param requestCode 请求码（回调码）
     */
    public static String captureImage(Activity activity, String filePath, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(filePath);
        // The parent directory must exist before the camera writes; mkdirs runs only when it is
        // missing.
        if (photo.getParentFile().exists() || photo.getParentFile().mkdirs()) {

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
            activity.startActivityForResult(intent, requestCode);
        } else {
            // A null return tells the caller that no camera activity was started.
            filePath = null;
            ToastUtil.showShort(activity, "无法保存图片");
        }

        return filePath;
    }
}
