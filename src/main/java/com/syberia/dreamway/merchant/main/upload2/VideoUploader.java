/*
 * Uploads a list of videos and reports one URL per input item, in input order, to a ListCallback.
 * One HTTP request fetches storage credentials. Then each local file gets a generated key, a
 * two-hour upload token and its own asynchronous upload. Entries that are already URLs, or have no
 * format, pass through unchanged. The counters and flags below are shared by the response callback
 * and every completion handler, and notifyIfComplete reads them to decide when and how to report.
 * None of them is ever reset, so results from a second upload call on the same instance would pile
 * onto the first.
 */
package com.syberia.dreamway.merchant.main.upload2;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.main.upload.StorageConfig;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ListCallback;
import com.syberia.dreamway.utils.UploadTokenUtil;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.HttpUtils;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoUploader {

	private final String logTag = "VoiceActivity";

	/**
	 * 已完成上传的数量
	 */
	private int uploadedCount = 0;
	/**
	 * 是否有文件上传失败
	 */
	private boolean hasFailure = false;
	/**
	 * 是否有上传成功
	 */
	private boolean anySuccess = false;

	/**
	 * 上传成功后返回的url值
	 */
	private ArrayList<String> resultUrls = new ArrayList<>();

	/**
	 * 文件要上传的总量
	 */
	private int totalCount = 0;
	/**
	 * 是否已获取Key
	 */
	private boolean listDone = false;

	/**
	 * Set by upload and read by every notify method; when null, all results are silently dropped.
	 */
	private ListCallback callback;

	public void upload(final List<VideoInfo> infos, ListCallback callBack) {
		this.callback = callBack;
		// A null or empty list reports success at once with resultUrls, which is still empty on a
		// new instance, and no request is made.
		if (infos == null || infos.size() == 0) {
			notifySuccess(resultUrls);
			return;
		}

		LogUtil.verbose(logTag, "上传视频");

		Map<String, String> params = new HashMap<>();
		params.put("username", UserSession.getCurrentUserInfo().getUsername());
		params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
		@SuppressWarnings("UnusedParameters")
		ResponseCallback<String> responseCallback = new ResponseCallback<String>() {
			@Override
			public void onResult(int what, String response) {
				// the response carries the storage keys, so only its arrival is logged
				LogUtil.verbose(logTag, "videoRes received");
				Type type = new TypeToken<ApiResponse<StorageConfig>>() {}.getType();
				ApiResponse<StorageConfig> o = DataParser.INSTANCE.fromJsonType(response, type);
				// Reports an error when the body cannot be parsed, the status is not "1", or there
				// is no data; the message is the server's error text, or null when nothing was
				// parsed.
				if (o == null || !"1".equals(o.getStatus()) || o.getData() == null) {
					notifyError(o == null ? null : o.getError());
					return;
				}
				StorageConfig data = o.getData();
				String videoNewName;
				boolean isAllUrl = true;
				// Every item adds exactly one entry to resultUrls, so position i in resultUrls
				// matches item i; uploadFile relies on this when it swaps a failed entry back to
				// its local path.
				for (int i = 0; i < infos.size(); i++) {
					VideoInfo info = infos.get(i);
					// These entries are not counted in totalCount and start no upload.
					if (Validator.isUrl(info.getPath()) || info.getFormat() == null) {
						resultUrls.add(info.getPath());
						continue;
					}
					totalCount++;
					videoNewName = UploadTokenUtil.generateRequestId(UserSession.getCurrentUserInfo().getUid(), info.getFormat());
					// The URL is predicted before the upload finishes: domains "d" and key "k.mp4"
					// give "d/k.mp4".
					final String videoUrl = data.getDomains() + "/" + videoNewName;
					resultUrls.add(videoUrl);
					LogUtil.verbose(logTag, "videoUrl" + i + ":" + videoUrl);
					uploadFile(data.getAk(), data.getSk(), data.getSpacename(), videoNewName, info.getPath(), i);
					if (isAllUrl) isAllUrl = false;
				}
				// Set only after the loop, so a completion handler that fires early cannot report
				// while totalCount is still rising.
				listDone = true;
				// When nothing was uploaded, no completion handler will ever run, so success must
				// be reported here.
				if (isAllUrl) {
					notifySuccess(resultUrls);
				} else {
					notifyIfComplete();
				}
			}

			@Override
			public void onError(int what, String url, Object tag, Exception error, int resCode, long ms) {
				// Any network failure reports an error with a null message and a null list.
				notifyError(null);
			}
		};

		HttpHelper.getInstance().requestStringTagged("https://api.travelapp.example/pics/getqiniukey", params, responseCallback, this);
	}

	private void uploadFile(final String ak, final String sk, final String bucket, final String videoNewName,
	                        final String videoPath, final int index) {
		Calendar cal = Calendar.getInstance();
		// The token expiry is the current time plus two hours, converted to seconds.
		cal.add(Calendar.HOUR_OF_DAY, 2);
		long limitTime = Long.parseLong(DateUtils.toSeconds(cal.getTimeInMillis()));
		String token = UploadTokenUtil.generateUploadToken(bucket, videoNewName, limitTime, ak, sk);
		LogUtil.verbose(logTag, "token generated");
		@SuppressWarnings("UnusedParameters")
		UpCompletionHandler completionHandler = new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				boolean ok = info.isOK();
				// Failed and successful uploads both count, so completion is reached even when
				// some files fail.
				uploadedCount++;
				if (ok) {
					anySuccess = true;
				} else {
					// On failure, the predicted URL is replaced by the local path so the caller
					// can see which item did not upload.
					resultUrls.set(index, videoPath);
					if (!hasFailure) hasFailure = true;
				}
				notifyIfComplete();
				LogUtil.verbose(logTag, "视频上传结果：成功" + ok
						+ "\tip:" + info.ip
						+ "\tpath" + info.path
						+ "\nhost:" + info.host
						+ "\nlog:" + info.xlog);

			}
		};
		HttpUtils.getUploadManager().put(videoPath, videoNewName, token, completionHandler, null);
	}

	/**
	 * 判断是否上传完毕
	 */
	private void notifyIfComplete() {
		// Both checks are needed: counts are equal before any upload starts, and listDone alone
		// could fire while uploads are still pending.
		if (uploadedCount == totalCount && listDone) {
			if (hasFailure) {
				if (callback != null) {
					// Result code 1 means at least one file uploaded; 0 means every upload failed.
					// Both pass the full list, mixing URLs and local paths.
					if (anySuccess) {
						callback.onResult(1, "上传失败", resultUrls);
					} else {
						callback.onResult(0, "上传失败", resultUrls);
					}
				}
			} else {
				notifySuccess(resultUrls);
			}
		}
	}

	private void notifySuccess(ArrayList<String> urls) {
		if (callback != null) {
			callback.onLoaded(urls);
		}
	}

	private void notifyError(String msg) {
		if (callback != null) {
			callback.onResult(0, msg, null);
		}
	}
}
