/*
 * Keeps bitmaps as compressed image files in one directory, one file per string key, with an
 * in-memory index mapping each key to its file path. The index is an access-ordered LinkedHashMap
 * behind a synchronized wrapper. Every public instance method locks on the index, so the
 * entryCount and totalBytes counters change together with it. put writes the file, records it and
 * then evicts the least recently used entries. get and containsKey also adopt files that exist on
 * disk but are not yet indexed. Instances come only from create, which checks the directory first.
 */
package com.torsanor.afccutil.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {
	/**
	 * 文件缓存索引的初始容量
	 * */
	private static final int initialCapacity = 32;
	private static final float loadFactor = 0.75f;
	private static final int maxEvictions = 4;
	private static final String FILE_PREFIX = "cache_";
	/**
	 * deleteCacheFiles lists files through this filter, so only names that begin with the prefix
	 * are removed and other files in the same directory are left alone.
	 */
	private static final FilenameFilter CACHE_FILE_FILTER = new FilenameFilter() { // 可能被其他同名文件干扰
		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith(FILE_PREFIX);
		}
	};
	/**
	 * 所有的缓存文件索引信息，LinkedHashMap按访问顺序排列，最久未使用的文件排在最前
	 * */
	private final Map<String, String> cacheIndex;
	private final File directory; // 缓存用的根目录
	/**
	 * 与缓存有关的数量数据： <li>当文件数目减少时entryCount，totalBytes要一起减少 <li>要确保检测“剔除”缓存的文件是最新的
	 * */
	private int entryCount = 0, totalBytes = 0; // 当前文件数、字节数
	/**
	 * Eviction starts once the count exceeds this, that is, when the 65th entry is recorded.
	 */
	private final int maxEntries = 64; // 超过64缓存文件个数就应该删除了 
	private long maxBytes = 5 * 1024 * 1024; // default 5M
	private CompressFormat compressFormat = CompressFormat.JPEG;
	private int quality = 70;
	private final int bufferSize = 4 * 1024;

	/**
	 * 创建硬盘缓存；目录不存在时先创建，目录不可写时返回null
	 * 
	 * @param cacheDir: 缓存目录
	 * @param maxByteSize
	 *            : 硬盘缓存文件的最大总大小
	 * */
	public static BitmapCache create(Context context, File cacheDir, long maxByteSize) {
		// 文件的创建 
		if (!cacheDir.exists())
			cacheDir.mkdir();
		// A failed mkdir is not checked directly; a missing or non-directory path fails here
		// instead. mkdir creates only the last level, so a missing parent also ends in null.
		if (!cacheDir.isDirectory() || !cacheDir.canWrite())
			return null;
		// 通过创建缓存
		return new BitmapCache(cacheDir, maxByteSize);
	}

	/**
	 * 构造的Mark：要初始化的变量，文件维护用的List
	 */
	private BitmapCache(File cacheDir, long maxByteSize) {
		// 初始化文件缓存列表,使用 java.Collections 包的 Collections.synchronizedMap 装饰类似同步，多线程可以使用
		cacheIndex = Collections.synchronizedMap(new LinkedHashMap<String, String>(initialCapacity, loadFactor, true));
		directory = cacheDir;
		// Replaces the 5M default, which is therefore never used by an instance.
		this.maxBytes = maxByteSize;
	}

	/**
	 * 保存缓存位图
	 */
	public void put(String key, Bitmap data) {
		// 缓存里现在没有
		synchronized (cacheIndex) {
			// A key already in the index is never rewritten, so a newer bitmap for the same key is
			// dropped. A key with only an unindexed file on disk gets that file overwritten.
			if (cacheIndex.get(key) == null) {
				// Write failures are swallowed, and the index and counters stay unchanged.
				try {
					String filepath = buildFilePath(directory, key);
					if (writeBitmap(data, filepath)) {
						recordEntry(key, filepath); // 装填item到队列
						// Runs after recording, so the new file counts toward the limits. It sits
						// at the most recent end and is evicted last.
						evictEldest(); // 剔除最老的文件
					}
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 查找缓存 1. 锁定住Map 2. 先通过Map查找，没有的话构造文件查找；存在就恢复map中数据
	 * 
	 * @param key
	 *            : 文件缓存的url
	 * @return 缓存的位图；不存在或内存不足时返回null
	 */
	public Bitmap get(String key) {
		synchronized (cacheIndex) {
			// An OutOfMemoryError while decoding yields null instead of propagating.
			try {
				// In an access-ordered map this get also moves the entry to the most recent end,
				// so a read protects it from eviction.
				String filepath = cacheIndex.get(key);
				if (filepath != null) {
					return BitmapFactory.decodeFile(filepath);
				}
				// 判断文件存在不
				String existingFile = buildFilePath(directory, key);
				if (!new File(existingFile).exists()) {
					return null;
				}
				// Adopting a file adds its length to totalBytes, but no eviction runs here.
				recordEntry(key, existingFile); // 更新队列信息
				return BitmapFactory.decodeFile(existingFile);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}
	}

	public boolean containsKey(String key) {
		synchronized (cacheIndex) {
			boolean inCache = cacheIndex.containsKey(key);
			if (!inCache) {
				String existingFile = buildFilePath(directory, key);
				if (new File(existingFile).exists()) {
					recordEntry(key, existingFile);
					inCache = true;
				}
			}
			return inCache;
		}
	}

	public void clear() {
		synchronized (cacheIndex) {
			// Only prefixed files are deleted, then the index and both counters are reset to
			// match.
			deleteCacheFiles(directory);
			cacheIndex.clear();
			entryCount = 0;
			totalBytes = 0;
		}
	}

	/**
	 * Clears the disk cache associated with the provided unique name.
	 */
	public static void clearCache(Context context, String uniqueName) {
		File cacheDir = getUniqueCacheDir(context, uniqueName);
		// Works on the directory alone; any live instance's index and counters keep their old
		// values.
		deleteCacheFiles(cacheDir);
	}

	private static void deleteCacheFiles(File cacheDir) {
		File[] files = cacheDir.listFiles(CACHE_FILE_FILTER);
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++)
			files[i].delete();
	}

	/**
	 * Generates a unique cache directory based on the input uniqueName.
	 */
	public static File getUniqueCacheDir(Context context, String uniqueName) {
		String cachePath = context.getCacheDir().getPath();
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Retrieves a file path based on a URL.
	 */
	public static String buildFilePath(File cacheDir, String url) {// 构造一个文件。
		String filename = null;
		try {
			// Example: key "a*b c" loses its "*" to become "ab c", encodes to "ab+c" and gives
			// dir/cache_ab+c. Keys that differ only by "*" share one file.
			filename = cacheDir.getAbsolutePath() + File.separator + FILE_PREFIX + URLEncoder.encode(url.replace("*", ""), "UTF-8");

		} catch (UnsupportedEncodingException e) {
		}
		return filename;
	}

	public String filePathFor(String key) {
		return buildFilePath(directory, key);
	}

	/**
	 * Sets the compression options used when caching a Bitmap.
	 */
	public void setCompressOptions(CompressFormat compressFormat, int quality) {
		this.compressFormat = compressFormat;
		this.quality = quality;
	}

	private boolean writeBitmap(Bitmap bitmap, String filepath) throws IOException, FileNotFoundException {
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, and the finally block closes the stream
			// even if compress throws.
			out = new BufferedOutputStream(new FileOutputStream(filepath), bufferSize);
			return bitmap.compress(compressFormat, quality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Stores an entry in cacheindex using this URL and it's corresponding file path.
	 */
	private void recordEntry(String key, String filepath) {
		cacheIndex.put(key, filepath);
		entryCount = cacheIndex.size();
		// The count is taken from the map size, while the bytes are added from the file's length
		// on disk.
		totalBytes += new File(filepath).length();
	}

	private void evictEldest() {// 按最久未使用的顺序剔除，每次最多剔除maxEvictions个
		int evictions = 0;
		// At most four removals per call. Example: 5.3M stored against a 5M limit with 200K eldest
		// files removes two, leaving 4.9M.
		while (evictions < maxEvictions && (entryCount > maxEntries || totalBytes > maxBytes)) {
			// The first iterator entry of an access-ordered map is the least recently used one.
			Map.Entry<String, String> eldestEntry = cacheIndex.entrySet().iterator().next();
			File eldestFile = new File(eldestEntry.getValue());
			// The length is read before deleting, since a deleted file reports length 0.
			long eldestFileSize = eldestFile.length();
			cacheIndex.remove(eldestEntry.getKey());
			eldestFile.delete();
			evictions++;
			entryCount = cacheIndex.size();
			totalBytes -= eldestFileSize;
		}
	}
}
