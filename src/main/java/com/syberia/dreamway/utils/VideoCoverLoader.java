/*
 * Shows a cover image for a video in an ImageView. A local path gets a frame extracted at once on
 * the calling thread. A URL first looks for a cover file saved earlier; if there is none, it shows
 * a placeholder and queues a background task through TaskExecutor. That task extracts a frame,
 * then on the UI thread caches it and sets it on the view. pendingTasks, keyed by URL, stops a
 * second task from being queued while one is pending and lets cancel withdraw a queued task; the
 * single instance is created on the first getInstance call.
 */
package com.syberia.dreamway.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.utils.cache.FileCacheManager;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VideoCoverLoader {
    private final String logTag = "VideoCoverLoader";
    private static VideoCoverLoader instance;
    /**
     * Holds the task for each URL until its result is handled on the main thread. A second load
     * for the same URL while one is pending only sets the placeholder, and the first task updates
     * only its own view, not the second one.
     */
    private Map<String, Runnable> pendingTasks;
    private int placeholderRes = R.drawable.dream_loading;

    private VideoCoverLoader() {
        pendingTasks = new HashMap<>();
    }

    public static VideoCoverLoader getInstance() {
        if (instance == null) {
            instance = new VideoCoverLoader();
        }
        return instance;
    }

    public void load(Activity context, String url, ImageView image) {
        // Strings the Validator accepts as URLs take the cached or background path; anything else
        // is treated as a local file path and decoded synchronously.
        if (Validator.isUrl(url)) {
            loadRemoteCover(context, url, image);
        } else {
            loadFrameFromVideo(url, image);
        }
    }

    /**
     * If setDataSource or frame extraction throws, frameBytes stays null and the placeholder is
     * shown; the retriever is released either way.
     */
    private void loadFrameFromVideo(String url, ImageView imageView) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String filePath = url;
        Bitmap frameBytes = null;
        try {
            retriever.setDataSource(filePath, new HashMap<String, String>());
            frameBytes = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            // extraction failed, the placeholder is shown instead
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        if (frameBytes != null) {
            imageView.setImageBitmap(frameBytes);
        } else {
            imageView.setImageResource(placeholderRes);
        }
    }

    /**
     * This is shared by all loads and each call overwrites it, so a finished task posts through the
     * most recently passed activity; each task keeps its own view.
     */
    private WeakReference<Activity> activityRef;

    private void loadRemoteCover(Activity context, final String url, ImageView image) {
        // A non-empty path means cacheBitmap saved a cover for this URL before, so no extraction
        // is needed.
        String filePath = FileCacheManager.getInstance().getSecondaryCoverPath(url);
        activityRef = new WeakReference<>(context);
        boolean isFound = false;
        LogUtil.verbose(logTag, "saveVideoCover:" + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            LogUtil.verbose(logTag, "本地有图片");
            ImageLoader.getInstance().load(context, image, filePath);
            isFound = true;
        }

        if (!isFound) {
            image.setImageResource(placeholderRes);
            // Held weakly so the queued task does not keep the view alive; if the view is
            // collected, the bitmap is still cached.
            final WeakReference<ImageView> taskViewRef = new WeakReference<>(image);
            if (pendingTasks.get(url) == null) {
                LogUtil.debug(logTag, "开始下载图片");
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bit = extractFrame(url);
                        // If the activity is gone, the extracted bitmap is dropped without
                        // caching, but the pending entry is still removed on the main looper so a
                        // later load can retry.
                        if (activityRef != null && activityRef.get() != null) {
                            activityRef.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.debug(logTag, "run: 图片下载完成:" + (bit == null));
                                    if (bit != null) {
                                        cacheBitmap(url, bit);
                                        if (taskViewRef.get() != null) {
                                            taskViewRef.get().setImageBitmap(bit);
                                        }
                                    }
                                    // Removed whether or not extraction succeeded, so a failed URL
                                    // is tried again on the next load.
                                    pendingTasks.remove(url);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    pendingTasks.remove(url);
                                }
                            });
                        }
                    }
                };
                // The entry is stored before execute, so it already exists when the task runs and
                // removes it.
                pendingTasks.put(url, task);
                TaskExecutor.getInstance().execute(task);
            }
        }
    }

    private void cacheBitmap(String url, Bitmap bit) {
        FileCacheManager.getInstance().saveSecondaryCover(url, bit);
    }

    private Bitmap extractFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String filePath = url;
        Bitmap frameBytes = null;
        try {
            retriever.setDataSource(filePath, new HashMap<String, String>());
            frameBytes = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            // extraction failed, null is returned
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return frameBytes;
    }

    /**
     * Dropping the entry lets a later load for this URL queue a fresh task.
     */
    public void cancel(String url) {
        if (pendingTasks.containsKey(url)) {
            TaskExecutor.getInstance().remove(pendingTasks.get(url));
            pendingTasks.remove(url);
        }
    }
}
