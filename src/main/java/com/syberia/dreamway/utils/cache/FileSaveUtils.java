/*
 * Writes a bitmap as a JPEG file under a folder and name given by the caller. saveBitmap drops
 * null bitmaps and hands the work to TaskExecutor. The task creates the folder if needed and calls
 * writeFile only when the folder exists or could be made. writeFile gets its bytes from
 * CompressUtil.toJpegBytes, so saved files follow that method's 180 KB quality loop. Every failure
 * is only logged, so the caller never learns whether the file was written.
 */
package com.syberia.dreamway.utils.cache;

import android.graphics.Bitmap;

import com.syberia.dreamway.utils.TaskExecutor;
import com.syberia.dreamway.utils.image.CompressUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSaveUtils {

    private final String TAG = "FileSaveUtils";
    private static FileSaveUtils instance;

    public static FileSaveUtils getInstance() {
        if (instance == null) {
            instance = new FileSaveUtils();
        }

        return instance;
    }

    private FileSaveUtils() {

    }

    public void saveBitmap(final String fileFolder, final String fileName, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.verbose(TAG, "开始");
                File file = new File(fileFolder);
                boolean havefile = true;
                // If mkdirs fails, the task ends without writing. If the path exists but is a
                // plain file, havefile stays true and opening the output later fails with
                // FileNotFoundException, which is only logged.
                if (!file.exists()) {
                    havefile = file.mkdirs();
                }
                if (havefile) {
                    writeFile(fileFolder, fileName, bitmap);
                }
            }
        });

    }

    private void writeFile(String fileFolder, String fileName, Bitmap bitmap) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // FileOutputStream truncates any existing file with this name, so saving the same URL
            // again replaces the old image.
            fos = new FileOutputStream(fileFolder + File.separator + fileName);
            bos = new BufferedOutputStream(fos);
            bos.write(CompressUtil.INSTANCE.toJpegBytes(bitmap));
            bos.flush();
            LogUtil.verbose(TAG, "完成");
        } catch (FileNotFoundException e) {
            LogUtil.verbose(TAG, "意外了FileNotFoundException");
        } catch (IOException e) {
            LogUtil.verbose(TAG, "意外了IOException");
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }
    }
}
