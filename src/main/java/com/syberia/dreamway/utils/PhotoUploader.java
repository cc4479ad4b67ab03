/*
 * Syncs a user's photo or video list with the server. New items are uploaded, items flagged as
 * deleted that already have a server id are deleted, and one JSON summary goes to the callback at
 * the end. uploadPhotos sorts the input and fires all uploads at once. Once every upload has
 * answered, successfully or not, the delete requests go out, and when every delete has answered
 * notifyResult builds the UploadResult. Results land in the photos array by list position, so the
 * output keeps the kept items' original order.
 */
package com.syberia.dreamway.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.main.upload.MerchantMediaItem;
import com.syberia.dreamway.merchant.main.upload.UploadResult;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploader {
    private final String tag = "VideoActivity";

    /**
     * Starts true and is cleared by any failed or unconfirmed upload. Nothing sets it back to
     * true.
     */
    private boolean isUploadAll = true;
    private boolean isDelFail = false;
    //上传图片张数
    private int pendingUploads = 0;
    /**
     * Counts upload responses of either outcome. No method resets this or pendingUploads, so a
     * second uploadPhotos call on the same instance starts from the earlier totals.
     */
    private int uploadedCount = 0;
    //所有文件
    private VideoInfo[] photos;
    private int deleteCount;
    //要删除的文件
    private List<MerchantMediaItem> deletedPhotos;
    private UploadCallback callback;

    private int deleteDoneCount = 0;

    public PhotoUploader() {
    }

    /**
     * Example: kept A with id, kept B without id, deleted C with id and deleted D without id give
     * upList [A, B], one pending upload into slot 1 and one delete for C. D is dropped, since the
     * server never had it. Deleted items go into a MerchantMediaItem list, so VideoInfo must be
     * assignable to that type.
     */
    public void uploadPhotos(List<VideoInfo> paths, final String type, UploadCallback callBack) {
        callback = callBack;
        List<VideoInfo> upList = new ArrayList<>();
        deletedPhotos = new ArrayList<>();
        for (VideoInfo item : paths) {
            if (!item.isDel()) {
                upList.add(item);
                if (TextUtils.isEmpty(item.getId())) {
                    pendingUploads++;
                }
            } else {
                if (!TextUtils.isEmpty(item.getId())) {
                    deletedPhotos.add(item);
                }
            }
        }
        photos = new VideoInfo[upList.size()];
        deleteCount = deletedPhotos.size();
        LogUtil.verbose(tag, "uploadPicUrlNum:" + pendingUploads);
        LogUtil.verbose(tag, "delNum：" + deleteCount);
        // With nothing to upload, every kept item already has an id, so the list is copied as is
        // and the flow moves straight to deletion.
        if (pendingUploads != 0) {
            LogUtil.verbose(tag, "上传图片或视频");
            for (int i = 0; i < upList.size(); i++) {
                final VideoInfo albumBean = upList.get(i);
                if (!TextUtils.isEmpty(albumBean.getId())) {
                    photos[i] = albumBean;
                } else {
                    uploadPhoto(albumBean.getUrls(), type, i);
                }
            }
        } else {
            LogUtil.verbose(tag, "删除图片");
            upList.toArray(photos);
            deleteOldPhotos();
        }
    }

    private void deletePhoto(String id) {
        LogUtil.verbose(tag, "delete:" + id);
        Map<String, String> param = new HashMap<>();
        param.put("username", UserSession.getCurrentUserInfo().getUsername());
        param.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        param.put("pid", id);
        HttpHelper.getInstance().requestStringTagged("https://api.travelapp.example/photo/del", param, new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String response) {
                LogUtil.verbose(tag, "delResult:" + response);
                try {
                    JSONObject delObj = new JSONObject(response);
                    // A status other than "1", unreadable JSON or a transport error marks the
                    // batch as having a failed delete. Every path still counts the answer, so the
                    // summary is sent once all deletes have replied.
                    if (!"1".equals(delObj.optString("status"))) {
                        isDelFail = true;
                    }
                } catch (JSONException e) {
                    isDelFail = true;
                }
                countDone();
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int resCode, long time) {
                isDelFail = true;
                countDone();
            }

            private void countDone() {
                deleteDoneCount++;
                // Checked with equality, so notifyResult runs when the last of the deleteCount
                // deletes answers.
                if (deleteCount == deleteDoneCount) {
                    notifyResult();
                }
            }
        }, this);
    }

    private void uploadPhoto(final String path, String type, final int i) {
        LogUtil.verbose(tag, "upload:" + path);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        params.put("urls", path);
        // The keys parameter is sent only when a non-empty type is given.
        if (!TextUtils.isEmpty(type)) {
            params.put("keys", type);
        }
        HttpHelper.getInstance().requestStringTagged("https://api.travelapp.example/photo/add", params, new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // An upload counts as stored only with status "1" and a non-empty data.pid.
                    // Otherwise the slot gets an item holding the path but no id.
                    if (!"1".equals(jsonObject.optString("status"))
                            || jsonObject.optJSONObject("data") == null
                            || TextUtils.isEmpty(jsonObject.optJSONObject("data").optString("pid"))) {
                        VideoInfo albumBean2 = new VideoInfo();
                        albumBean2.setUrls(path);
                        photos[i] = albumBean2;
                        isUploadAll = false;
                    } else {
                        VideoInfo albumBean = new VideoInfo();
                        albumBean.setUrls(path);
                        albumBean.setId(jsonObject.optJSONObject("data").optString("pid"));
                        photos[i] = albumBean;
                    }
                } catch (JSONException e) {
                    VideoInfo albumBean2 = new VideoInfo();
                    albumBean2.setUrls(path);
                    photos[i] = albumBean2;
                    isUploadAll = false;
                }
                onUploadCounted();
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int resCode, long time) {
                VideoInfo albumBean2 = new VideoInfo();
                albumBean2.setUrls(path);
                photos[i] = albumBean2;
                isUploadAll = false;
                onUploadCounted();
            }
        }, this);
    }

    private void onUploadCounted() {
        uploadedCount++;
        LogUtil.verbose(tag, "上传张数：" + uploadedCount);
        // Deletes start only after every pending upload has answered, whether it succeeded or
        // failed.
        if (pendingUploads == uploadedCount) {
            deleteOldPhotos();
        }
    }

    private void deleteOldPhotos() {
        // With no deletions, the result is reported straight away.
        if (deleteCount != 0) {
            for (MerchantMediaItem item : deletedPhotos) {
                if (!TextUtils.isEmpty(item.getId())) {
                    deletePhoto(item.getId());
                }
            }
        } else {
            notifyResult();
        }
    }

    private void notifyResult() {
        if (callback != null) {
            UploadResult result = new UploadResult();
            result.setIsDelFail(isDelFail);
            result.setIsUploadAll(isUploadAll);
            // photos is wrapped without copying, and Gson serializes isDelFail, isUploadAll and
            // the ordered items into the string handed to the callback. Without a callback nothing
            // is reported.
            List<VideoInfo> albumBeans = Arrays.asList(photos);
            result.setData(albumBeans);
            Type type = new TypeToken<UploadResult>() {}.getType();
            Gson gson = new Gson();
            String json = gson.toJson(result, type);
            LogUtil.debug(tag, "result:" + json);
            callback.onComplete(json);
        }
    }

    public interface UploadCallback {
        void onComplete(String result);
    }
}
