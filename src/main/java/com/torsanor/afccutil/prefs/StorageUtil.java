package com.torsanor.afccutil.prefs;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * File Operation package.   This class provides a set of utilities for accessing files on the external storage device 
 *         (either an SDcard or internal storage)
 */
public class StorageUtil {
	private StorageUtil(){
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	/**
	 * Tells whether the external storage is mounted. It's a helper method for checking external storage, but be aware external
	 *         storage may change state by the user at any time.
	 */
	public static boolean isExternalStorageMounted(){
		// Only MEDIA_MOUNTED counts; read-only mounted storage reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * @return The path of external storage.
	 */
	public static String getExternalStoragePath(){
		// The trailing separator makes getAvailableBytes' startsWith match only paths inside the
		// external root.
		return Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
	}
	
	/**
	 * Gets space left in the external storage
	 * @return Return 0 if external storage was not mounted Or gets the available state 
	 *   space left( in bytes ) in the external storage
	 * */
	public static long getExternalAvailableBytes(){
		long avail = 0;
		if (isExternalStorageMounted()) {
			StatFs statFs = new StatFs(getExternalStoragePath());
			// Four blocks are held back, so fewer than four free blocks gives a negative result;
			// blocks is long, so the product cannot overflow int.
			long blocks = statFs.getAvailableBlocks() - 4;
			avail = blocks * statFs.getBlockSize();
		}
		return avail;
	}
	
	/**
	 * Gets space left in the storage holding the given path (external storage or the data directory).
	 * @return The space left( in bytes ) in that storage.
	 */
	public static long getAvailableBytes(String filePath){
		// Any path outside the external root is measured on the data partition.
		String path = filePath.startsWith(getExternalStoragePath())?getExternalStoragePath():Environment.getDataDirectory().getAbsolutePath();
		StatFs statFs = new StatFs(path);
		long blocks = statFs.getAvailableBlocks() - 4;
		return blocks * statFs.getBlockSize();
	}
	
	
	public static String getRootDirectoryPath(){
		return Environment.getRootDirectory().getAbsolutePath();
	}
	
}
