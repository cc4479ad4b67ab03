/*
 * Catches uncaught exceptions for the whole process after init stores a context and installs this
 * singleton as the default handler. On a crash, handleException shows a toast from a helper thread
 * and fills the shared crashInfo map with the app version and Build fields. It then appends a
 * timestamped report with stack traces to a per-day file under files/crashLog, and killProcess
 * waits three seconds, shuts down app-wide helpers and ends the process. init must run first,
 * since the toast and the log folder both use the stored context.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.syberia.dreamway.utils.http.HttpHelper;
import com.torsanor.afccutil.activity.AppManager;
import com.torsanor.afccutil.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 异常处理
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "MyCrash";
	private static CrashHandler instance = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Map<String, String> crashInfo = new HashMap<String, String>();

	private CrashHandler() {}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 初始化
	 * 
	 */
	public void init(Context context) {
		// Once both fields are set, later calls do nothing, so the first context is kept and this
		// handler is never captured as its own previous handler.
		if (this.context == null || defaultHandler == null) {
			this.context = context;
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);	//设置默认异常捕获处理器
		}
	}

	/**
	 * 当有未捕获异常抛出时，会调用这个函数
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so only then is the earlier
		// handler called.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			killProcess();
		}
	}

	public static void killProcess(){
		// The three-second pause gives the toast started in handleException time to appear before
		// the app is shut down.
		SystemClock.sleep(3000);
		AppManager.getInstance().exitApp();
		HttpHelper.getInstance().cancelAll();
		TaskExecutor.getInstance().shutdown();

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);	
	}
	
	/**
	 * 处理异常
	 * 
	 * @return true为处理了,否则为false
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		try {
			// The crashing thread may be the main thread, whose loop can no longer run, so a new
			// thread prepares its own Looper to show the toast, and loop() keeps that thread alive
			// until the process dies.
			new Thread(){
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(context, "很抱歉,程序出现异常,请重启软件", 
							Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}.start();
			
			collectDeviceInfo(context); 	//收集设备信息
			saveCrashInfo(ex);	//保存到文件
			killProcess();
		} catch (Exception e) {e.printStackTrace();}
		return true;
	}

	/**
	 * 手机及app信息
	 */
	private void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName + "";
				String versionCode = pi.versionCode + "";
				crashInfo.put("versionName", versionName);
				crashInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(TAG, "an error occured when collect package info");
		}
		// Reads every static field of Build by reflection; a field whose value is null throws in
		// toString, which is caught per field so the remaining fields are still collected.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				crashInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				LogUtil.error(TAG, "an error occured when collect crash info");
			}
		}
	}

	/**
	 * 保存错误信息到文件
	 * 
	 * @return 始终为null
	 */
	private String saveCrashInfo(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		PrintWriter printWriter = null;
		Writer writer = null;
		try {
			String time = DateUtils.formatTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
			// The report starts with a blank line and a timestamp, then one key=value line per
			// crashInfo entry in HashMap order, then the stack traces.
			sb.append("\r\n" + time + "\n");
			for (Map.Entry<String, String> entry : crashInfo.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				sb.append(key + "=" + value + "\n");
			}

			writer = new StringWriter();
			printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.flush();
			String result = writer.toString();
			sb.append(result);
			writeToFile(sb.toString());
		} catch (Exception e) {
			LogUtil.error(TAG, "an error occured while writing file...");
			// Whatever was built before the failure is still written, followed by an error note.
			sb.append("\r\n" + "an error occured while writing file...\r\n");
			writeToFile(sb.toString());
		} finally {
			try {
				if (printWriter != null){
					printWriter.close();
				}
				if (writer != null){
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 生成***.log文件名
	 * @param t milliSecond
	 * @return 日志文件名
	 */
	private String getLogFileName(long t){
		String tiem = DateUtils.formatTime("yyyy-MM-dd", t);
		// Names depend only on the day, so all crashes of one day share a file, which writeToFile
		// opens in append mode.
		return "crash-" + tiem + ".log";
	}
	
	private void writeToFile(String content){
		String fileName = getLogFileName(System.currentTimeMillis());
		String path = getCrashLogDir();
		if (path == null){
			return;
		}
		
		File dir = new File(path);
		if (!dir.exists()){
			boolean ret = dir.mkdirs();
			if (!ret){
				return;
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(path, fileName), true);
			fos.write(content.getBytes());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 崩溃日志文件夹 ../files/crashLog
	 * @return 如果文件夹不存在并且创建失败 返回null
	 */
	private String getCrashLogDir(){
		File rootDir = new File(context.getFilesDir(), "crashLog");
		if (!rootDir.exists()){
			boolean ret = rootDir.mkdirs();
			if (!ret){
				rootDir = null;
			}
		}
		return rootDir == null ? null : rootDir.getAbsolutePath();
	}
	
	/**
	 * 删除老的日志文件
	 * @param autoClearDay 清理多少天前的
	 */
	private void deleteOldLogs(final int autoClearDay){
		File dir = new File(getCrashLogDir());
		if (!dir.exists()){
			return;
		}
		File[] logs = dir.listFiles(new FilenameFilter() {
			private String filePattern = "crash-.+\\.log";
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.matches(filePattern)){
					//把自动清理天数先转为负数，然后设置为日期
					Calendar c = Calendar.getInstance();
					// Positive and negative counts both become the same negative value, so 7 and
					// -7 both pass -7.
					c.set(Calendar.DAY_OF_MONTH, autoClearDay < 0? autoClearDay : autoClearDay * -1);
					String standerFile = getLogFileName(c.getTimeInMillis());
					// The date part is zero-padded year-month-day, so plain string order matches
					// date order, and names that sort before the cutoff name belong to older logs.
					return filename.compareTo(standerFile) < 0;
				}
				return false;
			}
		});
		if (logs != null){
			for (File f : logs){
				f.delete();
			}
		}
	}
}
