/*
 * Uploads every file in the crashLog folder under the app's files directory, where the crash
 * handler writes its logs. On a TaskExecutor thread each file is read, its path is stored in
 * pendingFiles under a new request code, and its text is posted with the current user's uid. The
 * shared uploadCallback deletes the file when the reply's status is "1" and drops the mapping on
 * error, so failed files remain for a later call.
 */
package com.syberia.dreamway.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public enum CrashLogUploader {
	INSTANCE;
	/**
	 * Maps the request code, which is unique for each upload request, to the file path. It is
	 * created lazily as a synchronized map because the upload loop and the callbacks may touch it
	 * from different threads.
	 */
	private Map<Integer, String> pendingFiles;
	private final AtomicInteger nextRequestCode = new AtomicInteger();
	private ResponseCallback<String> uploadCallback = new ResponseCallback<String>(){
		@Override
		public void onResult(int resCode, String data) {
			try {
				JSONObject jobj = new JSONObject(data);
				// optString yields an empty string when status is absent, so such replies leave
				// the file in place.
				if ("1".equals(jobj.optString("status"))){
					deletePendingFile(resCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		private void deletePendingFile(int resCode) {
			String filePath = pendingFiles.remove(resCode);
			// remove returns null for an unknown or already handled code, and then there is
			// nothing to delete.
			if (TextUtils.isEmpty(filePath)) return;

			File f = new File(filePath);
			if (f.exists()){
				f.delete();
			}
		}

		@Override
		public void onError(int resCode, String url, Object data, Exception e, 
				int statusCode, long timeCost) {
			// The file stays on disk, so the next uploadCrashLogs call sends it again.
			pendingFiles.remove(resCode);
		}
	};
	
	@SuppressLint("UseSparseArrays")
	public void uploadCrashLogs(Context context){
		File dir = new File(context.getFilesDir(), "crashLog");
		if (!dir.exists()){
			return;
		}
		final File[] files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname != null && pathname.exists() && pathname.isFile();
			}
		});
		if (files != null){
			if (pendingFiles == null)
				pendingFiles = Collections.synchronizedMap(new HashMap<Integer, String>());
			//上传成功才删除，失败的留到下次再传
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < files.length; i++){
						String content = readFileContent(files[i].getAbsolutePath());
						// A null result means reading failed; the file is skipped and kept.
						if (content != null){
							// Each request gets its own code, which is also its map key, so a
							// later batch never replaces entries that are still pending.
							int requestCode = nextRequestCode.getAndIncrement();
							// The path is stored before the request is sent, so the callback finds
							// it even if the reply arrives at once.
							pendingFiles.put(requestCode, files[i].getAbsolutePath());
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("uid", UserSession.getCurrentUserInfo().getUid());
							params.put("contents", content);
							HttpHelper.getInstance().requestWhat(requestCode, "http://api.travel.example/others/addapperror", params, uploadCallback );
						}
					}
				}
			});
		}
	}

	private String readFileContent(String filePath) {
		FileReader fr = null;
		BufferedReader reader = null;
		try {
			fr = new FileReader(filePath);
			reader = new BufferedReader(fr);
			// Reads in 1024-char chunks until read returns -1; any IOException makes the method
			// return null after the readers are closed.
			char[] tmp = new char[1024];
			StringBuilder sb = new StringBuilder();
			int len = 0;
			while((len = reader.read(tmp)) != -1){
				sb.append(tmp, 0, len);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) reader.close();
				if (fr != null) fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
