/*
 * Uploads local images to a photo server in batches of at most five and writes each returned
 * server file name back into the caller's path list at that image's slot. uploadImages or
 * uploadSingleImage stores the callback and paths. processImages compresses each path and flags
 * which slots produced a file, then uploadGroup posts the first batch; if more remain,
 * groupCallback sends the next slice after each success. The fields uploadedFlags, currentIndex
 * and uploadedCount map names back to slots across batches. Each run ends in onAllUploaded,
 * onPartialFailure or onUploadFailure, and all three clear the counters; a second run started on
 * the same object before the first ends would overwrite this shared state.
 */
package com.syberia.dreamway.utils;

import android.text.TextUtils;

import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.syberia.dreamway.utils.image.CompressUtil;
import com.torsanor.afccutil.prefs.StorageUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadUtil {
    private final String TAG = ImageUploadUtil.class.getSimpleName();

    /**
     * Paths handed back to the callback. Uploaded slots are overwritten with server file names,
     * while URL slots keep their original text.
     */
    private ArrayList<String> selectedPaths;
    /**
     * One flag per input path, true while that slot's compressed file still awaits its server
     * name; saveFileNames clears it when the name is written.
     */
    private boolean[] uploadedFlags;
    /**
     * Slot index in selectedPaths where the next returned batch of names starts being written
     * back.
     */
    private int currentIndex = 0;
    /**
     * Compressed files in input order, holding only paths that compressed, so its indices can lag
     * behind selectedPaths when URL slots are skipped.
     */
    private ArrayList<File> pendingFiles;
    private ListCallback callBack;
    /**
     * Count of names received so far. It is the offset of the next slice in pendingFiles and
     * decides whether a later error counts as partial. GROUP_SIZE below caps each request.
     */
    private int uploadedCount = 0;
    private final int GROUP_SIZE = 5;

    /**
     * 上传图片
     */
    public void uploadImages(final List<String> imgPaths, final ListCallback callBack) {
        LogUtil.verbose(TAG, "开始上传图片");

        // Resets the write-back position so a new run starts at slot 0.
        currentIndex = 0;

        this.callBack = callBack;

        // A null or empty list still fires the callback once, through onLoaded, with an empty
        // list.
        if (imgPaths == null || imgPaths.size() == 0) {
            selectedPaths = new ArrayList<>();
            onAllUploaded();
            return;
        }

        // An ArrayList is reused as is, so the caller's own list receives the server names; any
        // other List type is copied first.
        if (imgPaths instanceof ArrayList<?>) {
            selectedPaths = (ArrayList<String>) imgPaths;
        } else {
            selectedPaths = new ArrayList<>();
            selectedPaths.addAll(imgPaths);
        }

        processImages(imgPaths);
    }

    /**
     * Wraps one path in a fresh list and runs it through the same pipeline as a batch of one.
     */
    public void uploadSingleImage(final String imgPath, final ListCallback callBack) {
        LogUtil.error(TAG, "开始上传单张图片");

        currentIndex = 0;

        this.callBack = callBack;

        selectedPaths = new ArrayList<>();
        selectedPaths.add(imgPath);

        // An empty path or one that is already a URL needs no upload and comes back unchanged in
        // the one-element list.
        if (TextUtils.isEmpty(imgPath) || Validator.isUrl(imgPath)) {
            onAllUploaded();
            return;
        }

        // The path must pass CompressUtil's image check before compression; otherwise the run
        // fails at once with code 0.
        if (CompressUtil.INSTANCE.isValidImage(imgPath)) {
            processImages(selectedPaths);
        } else {
            LogUtil.error(TAG, "uploadSingleImg: 无效的图片地址");
            onUploadError("无效的图片地址");
        }
    }

    /**
     * Compresses every path, then starts the first batch. Any path that neither compresses nor is
     * a URL aborts the whole run before anything is sent.
     */
    private void processImages(List<String> imgPaths) {
        int waitingUploadSize = imgPaths.size();
        uploadedFlags = new boolean[waitingUploadSize];

        for (int i = 0; i < uploadedFlags.length; i++) {
            uploadedFlags[i] = false;
        }

        pendingFiles = new ArrayList<>();

        // Compression runs only when external storage is mounted; otherwise the run fails with the
        // SD card message.
        if (StorageUtil.isExternalStorageMounted()) {
            for (int i = 0; i < waitingUploadSize; i++) {
                // A non-null result is taken as the path of the file to upload for slot i.
                String smallPicPath = CompressUtil.INSTANCE.savePicture(imgPaths.get(i));

                if (null != smallPicPath) {
                    pendingFiles.add(new File(smallPicPath));
                    uploadedFlags[i] = true;
                } else if (!Validator.isUrl(imgPaths.get(i))) {
                    LogUtil.error(TAG, "uploadImages: 无效的图片地址");
                    onUploadError("无效的图片地址");
                    return;
                }
            }

            // More than five files: the first five go with groupCallback so the rest follow,
            // meaning 12 files are sent as 5, 5 and 2. Five or fewer go in one request marked
            // final. If no file was produced (all URLs), the run succeeds immediately.
            if (pendingFiles.size() > GROUP_SIZE) {
                ArrayList<File> fs = new ArrayList<>();
                fs.addAll(pendingFiles.subList(0, GROUP_SIZE));

                uploadGroup(fs, groupCallback, false);
            } else if (pendingFiles.size() != 0) {
                uploadGroup(pendingFiles, callBack, true);
            } else {
                onAllUploaded();
            }
        } else {
            onUploadError("SD卡不可用，请检查SD卡");
        }
    }

    /**
     * Chains batches. Each successful non-final batch calls onLoaded here, which cuts the next
     * slice of pendingFiles starting at uploadedCount.
     */
    private ListCallback groupCallback = new ListCallback() {

        @Override
        public void onResult(final int resultCode, final String errorMessage, final ArrayList<String> newValues) {

        }

        @Override
        public void onLoaded(ArrayList<String> newValues) {
            LogUtil.verbose(TAG, "下一组图片上传：" + uploadedCount);

            ArrayList<File> subList = new ArrayList<>();

            // Strict less-than keeps the final request non-empty. With 12 files: after the first
            // batch, 5+5<12 sends files 5–9 as non-final; then 10+5<12 fails, so 10–11 go as
            // final. With 10 files, 5+5<10 fails, so 5–9 go as the final batch.
            if (uploadedCount + GROUP_SIZE < pendingFiles.size()) {
                subList.addAll(pendingFiles.subList(uploadedCount, uploadedCount + GROUP_SIZE));

                uploadGroup(subList, groupCallback, false);
            } else {
                subList.addAll(pendingFiles.subList(uploadedCount, pendingFiles.size()));

                // A null handler is fine here because isFinished is true, so saveFileNames calls
                // onAllUploaded instead of the handler.
                uploadGroup(subList, null, true);
            }
        }
    };

    /**
     * Posts one batch under the multipart field "filename[]" along with the current user's
     * username and passwd. A JSON reply with status "1" and a data object has its filename array
     * written back; any other reply becomes an error.
     */
    private void uploadGroup(final ArrayList<File> groupUpFile, final ListCallback handler, final boolean isFinished) {
        LogUtil.verbose(TAG, "上传图片index:" + uploadedCount);
        Map<String, String> rParams = new HashMap<>();

        rParams.put("username", UserSession.getCurrentUserInfo().getUsername());
        rParams.put("passwd", UserSession.getCurrentUserInfo().getPasswd());

        // The trailing this is the ImageUploadUtil object, used as the request tag that reset
        // cancels by.
        HttpHelper.getInstance().uploadFiles("https://api.photo-service.example/pics/uploadpicsj", rParams, "filename[]", groupUpFile, new ResponseCallback<String>() {

            @Override
            public void onResult(int what, String response) {
                LogUtil.verbose(TAG, "上传图片成功:" + uploadedCount);
                LogUtil.verbose(TAG, "filesGet:" + response);

                JSONObject obj = null;

                try {
                    // If parsing fails, obj stays null, so only the error report runs and nothing
                    // is written back.
                    obj = new JSONObject(response);
                } catch (JSONException e) {
                    LogUtil.verbose(TAG, "图片上传解析错误:" + uploadedCount);
                    onUploadError("服务器错误");
                }

                if (obj != null) {
                    JSONArray file;

                    // optString turns a numeric status 1 into "1", so either JSON form passes this
                    // test.
                    if ("1".equals(obj.optString("status")) && obj.optJSONObject("data") != null) {
                        file = obj.optJSONObject("data").optJSONArray("filename");
                        saveFileNames(file);
                    }else {
                        onUploadError(obj.optString("error"));
                    }
                }
            }

            // Names come back in sending order. Starting at currentIndex, the loop writes each
            // name into the next flagged slot and skips unflagged URL slots. Example: paths [a,
            // url, b], flags [T, F, T], names [x, y] give [x, url, y] with currentIndex ending at
            // 3.
            private void saveFileNames(JSONArray file) {
                LogUtil.verbose(TAG, "保存图片:" + uploadedCount);

                if (null != file && file.length() != 0) {
                    // 按顺序把返回的文件名填回待上传的图片位置
                    int j = currentIndex;
                    // j advances every step but i only when a slot is filled, so the loop relies
                    // on there being at least as many flagged slots from currentIndex onward as
                    // names returned.
                    for (int i = 0; i < file.length(); j++) {
                        if (uploadedFlags[j]) {
                            uploadedFlags[j] = false;
                            selectedPaths.set(j, file.optString(i));
                            i++;
                        }
                    }

                    // Adding the number of names keeps uploadedCount equal to the start of the
                    // next slice in pendingFiles.
                    uploadedCount += file.length();

                    currentIndex = j;

                    // The final batch finishes the run; otherwise handler.onLoaded(null) triggers
                    // groupCallback to send the next slice.
                    if (isFinished) {
                        onAllUploaded();
                    } else {
                        handler.onLoaded(null);
                    }
                } else {
                    // A missing or empty filename array counts as an error with a null message.
                    onUploadError((String) null);
                }
            }

            @Override
            public void onError(int requestId, String requestUrl, Object ext, Exception exception, int responseCode, long networkKey) {
                LogUtil.verbose(TAG, "gg" + responseCode + "\nresponse:" + (exception == null ? "null" : exception.getMessage()));
                onUploadError("连接服务器失败");
            }
        }, this);
    }

    /**
     * Once any batch has succeeded, a failure reports code 1 with the partly updated list; before
     * that it reports code 0.
     */
    private void onUploadError(final String errorMessage) {
        if (uploadedCount != 0) {
            onPartialFailure(errorMessage);
        } else {
            onUploadFailure(errorMessage);
        }
    }

    /**
     * 取消任务，重置初始变量
     */
    public void reset() {
        // Clears the counters and cancels in-flight requests tagged with this object. The callback
        // and path list are left as they are.
        uploadedCount = 0;
        currentIndex = 0;

        HttpHelper.getInstance().cancelByTag(this);
    }

    /**
     * Counters are cleared before the callback, so the callback can start a new run on the same
     * object.
     */
    private void onAllUploaded() {
        LogUtil.debug(TAG, "图片上传完成");
        uploadedCount = 0;
        currentIndex = 0;
        if (callBack != null) {
            callBack.onLoaded(selectedPaths);
        }
    }

    /**
     * Result code 1 tells the caller that some slots already hold server names.
     */
    private void onPartialFailure(final String errorMessage) {
        LogUtil.debug(TAG, "部分图片上传失败" + errorMessage);
        uploadedCount = 0;
        currentIndex = 0;
        if (callBack != null) {
            callBack.onResult(1, errorMessage, selectedPaths);
        }
    }

    /**
     * Result code 0 tells the caller that no batch succeeded.
     */
    private void onUploadFailure(final String errorMessage) {
        LogUtil.debug(TAG, "图片上传失败: " + errorMessage);
        uploadedCount = 0;
        currentIndex = 0;
        if (callBack != null) {
            callBack.onResult(0, errorMessage, selectedPaths);
        }
    }
}
