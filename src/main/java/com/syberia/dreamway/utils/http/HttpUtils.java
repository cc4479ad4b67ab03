/*
 * Blocking form-POST helpers built on HttpURLConnection, with async wrappers that each start a new
 * thread, plus a lazily built Qiniu UploadManager. Each async method runs the matching sync method
 * on its thread and reports to the given Handler. A failure sends what 0 with no payload; a
 * success sends what 1 with the body string in obj. The sync methods URL-encode values and write
 * them as an application/x-www-form-urlencoded body. They return the body only for status 200; any
 * other status and any IOException give null.
 */
package com.syberia.dreamway.utils.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.torsanor.afccutil.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ClassName:HttpUtils <br/>
 * Function: Http请求. <br/>
 */
public class HttpUtils {

    /**
     * Shared by all callers once getUploadManager has built it.
     */
    private static UploadManager uploadManager;// 上传七牛

    private static final String TAG = "HttpUtilsHelp";


    /**
     * Built on first use with chunk size 256 * 1024, put threshold 512 * 1024, connect timeout 10
     * and response timeout 60.
     */
    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            Configuration config = new Configuration.Builder().chunkSize(256 * 1024)
                    .putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60).build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /**
     * handler must not be null, because the worker thread sends to it unconditionally. Messages
     * are handled on whatever thread owns the handler's Looper.
     */
    public static void postAsync(final String url, final Map<String, String> map, final String key, final List<String> value, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the caller's thread because postSync blocks on network I/O.
                String result = postSync(url, map, key, value);
                if (result == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * multiKey and multiValue are parallel lists: the i-th key is sent once for each non-null
     * value in the i-th inner list.
     */
    public static void postMultiAsync(final String url, final Map<String, String> normalValue, final List<String> multiKey, final List<List<String>> multiValue, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = postMultiSync(url, normalValue, multiKey, multiValue);
                if (result == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Builds the whole body in memory first and then writes it in one print call.
     */
    private static String postMultiSync(String httpUrl, Map<String, String> normalValue, List<String> multiKey, List<List<String>> multiValue) {
        PrintStream ps = null;
        InputStream is = null;
        int responseCode = -1;
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded"); // 表单数据
            conn.setDoOutput(true);
            conn.setConnectTimeout(10 * 1000);
            ps = new PrintStream(conn.getOutputStream());
            StringBuilder uploadString = new StringBuilder();
            // Entries with an empty key or an empty value are skipped. Keys are written as they
            // are; only values are URL-encoded.
            if (normalValue != null && normalValue.size() != 0) {
                Set<Map.Entry<String, String>> set = normalValue.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    if (!TextUtils.isEmpty(next.getKey()) && !TextUtils.isEmpty(next.getValue()))
                        uploadString.append("&" + next.getKey() + "=" + URLEncoder.encode(next.getValue(), "UTF-8"));
                }
            }
            // Lists are paired by index, so multiValue needs at least multiKey.size() entries. For
            // example, keys [a] with values [[1, 2]] give a=1&a=2.
            if (multiKey != null && multiKey.size() != 0 && multiValue != null && multiValue.size() != 0) {
                for (int i = 0; i < multiKey.size(); i++) {
                    if (multiKey.get(i) != null && multiValue.get(i) != null && multiValue.get(i).size() != 0)
                        for (int j = 0; j < multiValue.get(i).size(); j++) {
                            if (multiValue.get(i).get(j) != null)
                                uploadString.append("&" + multiKey.get(i) + "=" + URLEncoder.encode(multiValue.get(i).get(j), "UTF-8"));
                        }
                }
            }
            // Each pair was appended with a leading &, so dropping the first character turns
            // &a=1&b=2 into a=1&b=2. An empty body stays empty.
            if (uploadString.length() != 0) uploadString.deleteCharAt(0);
            ps.print(uploadString);
            ps.flush();

            LogUtil.verbose(TAG, uploadString.toString());
            responseCode = conn.getResponseCode();
            LogUtil.verbose(TAG, "responseCode:" + responseCode);
            // Only status 200 is read. Every other code, including other 2xx codes, falls through
            // to the final return null.
            if (responseCode == 200) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                is = conn.getInputStream();
                // Copies the body 50 bytes at a time. toString then decodes the bytes with the
                // platform's default charset.
                byte[] b = new byte[50];
                int len = -1;
                while ((len = is.read(b)) != -1) {
                    baos.write(b, 0, len);
                }
                return baos.toString();
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes the body pair by pair instead of buffering it. The first map entry goes out without a
     * leading & and later entries with one. The par values then follow, all under the single key.
     */
    private static String postSync(String httpUrl, Map<String, String> map, String key, List<String> par) {
        PrintStream ps = null;
        InputStream is = null;
        int responseCode = -1;
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded"); // 表单数据
            conn.setDoOutput(true);
            conn.setConnectTimeout(10 * 1000);
            ps = new PrintStream(conn.getOutputStream());
            // Records whether any map pair was written, which decides whether the first par value
            // needs a leading &.
            boolean haspar = false;
            if (map != null && map.size() != 0) {
                Set<Map.Entry<String, String>> set = map.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    // Unlike postMultiSync, this method does not filter out empty keys or values;
                    // it encodes values but not keys.
                    String ss = next.getKey() + "=" + URLEncoder.encode(next.getValue(), "UTF-8");
                    LogUtil.verbose(TAG, ss);
                    ps.print(ss);
                    ps.flush();
                    haspar = true;
                }
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String ss = "&" + next.getKey() + "=" + URLEncoder.encode(next.getValue(), "UTF-8");
                    LogUtil.verbose(TAG, ss);
                    ps.print(ss);
                    ps.flush();
                }
            }
            // Example: map {a=1} with key k and par [x, y] gives a=1&k=x&k=y. With an empty map
            // the same input gives k=x&k=y.
            if (par != null && par.size() != 0) {
                if (haspar) {
                    for (String ss : par) {
                        ss = "&" + key + "=" + URLEncoder.encode(ss, "UTF-8");
                        ps.print(ss);
                        ps.flush();
                    }
                } else {
                    String ss = key + "=" + URLEncoder.encode(par.get(0), "UTF-8");
                    ps.print(ss);
                    ps.flush();
                    for (int i = 1; i < par.size(); i++) {
                        ss = "&" + key + "=" + URLEncoder.encode(par.get(i), "UTF-8");
                        ps.print(ss);
                        ps.flush();
                    }
                }
            }
            responseCode = conn.getResponseCode();
            LogUtil.verbose(TAG, "responseCode:" + responseCode);
            if (responseCode == 200) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                is = conn.getInputStream();
                byte[] b = new byte[50];
                int len = -1;
                while ((len = is.read(b)) != -1) {
                    baos.write(b, 0, len);
                }
                return baos.toString();
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
