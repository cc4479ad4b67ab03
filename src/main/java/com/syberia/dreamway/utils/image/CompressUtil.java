/*
 * Decodes, shrinks and JPEG-compresses images for display and saving, through a single enum
 * instance. loadBitmap decodes a local file, reduced by width against 640 px in RGB_565, and can
 * pass it through toJpegBytes. toJpegBytes lowers JPEG quality in steps of 5 until the output is
 * at most 180 KB, and savePicture runs a similar loop before writing under IMAGE_DIR.
 * decodeForView and decodeForSize first read only the image bounds, then pick a power-of-two
 * sample size for a target box and return a BitmapInfo with display dimensions from scaleBitmap.
 * The two calculateSampleSize methods apply the same doubling to an already-decoded bitmap with a
 * 20-pixel margin.
 */
package com.syberia.dreamway.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.syberia.dreamway.utils.FileTypeUtil;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */

public enum CompressUtil {

    /**
     * The enum constant is the only instance, created once by the JVM, so no lazy getInstance is
     * needed.
     */
    INSTANCE;

    private final String TAG = "CompressUtil";

    /**
     * Returns null when the path fails isValidLocalImage or decoding fails.
     */
    public Bitmap loadBitmap(String localPath, boolean shouldCompress) {
        Bitmap compressedBitmap = null;

        if (isValidLocalImage(localPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeFile allocates no pixels and only fills outWidth and
            // outHeight, which the sample-size step needs.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(localPath, options);
            // 初始化一个inSampleSize的值为1
            int inSampleSize = 1;
            // Integer division: a 2000 px wide image gives 3, which Android rounds down to a power
            // of two, so it acts as 2. Widths from 641 to 1279 give 1, so they are not reduced.
            // Height is not considered.
            if (options.outWidth > 640) {
                // 计算宽度的inSampleSize
                inSampleSize = options.outWidth / 640;
            }

            // 这次真正解码图片
            options.inJustDecodeBounds = false;
            // 指定inSampleSize的值
            options.inSampleSize = inSampleSize;
            // inPreferredConfig使用565替代8888
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap orgBit = BitmapFactory.decodeFile(localPath, options);
            if (shouldCompress) {
                if (orgBit != null) {
                    // Encoding to JPEG of at most 180 KB and decoding it again gives a bitmap with
                    // JPEG loss. decodeStream with null options uses the default ARGB_8888 config
                    // rather than RGB_565.
                    ByteArrayInputStream isBm = new ByteArrayInputStream(toJpegBytes(orgBit));
                    compressedBitmap = BitmapFactory.decodeStream(isBm, null, null);
                }
            } else {
                compressedBitmap = orgBit;
            }
        }
        return compressedBitmap;
    }

    /**
     * Returns null for a null bitmap.
     */
    public byte[] toJpegBytes(Bitmap image) {
        if (image == null) return null;
        //最大180K
        int max = 180;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // Size is compared in whole KB by integer division, so up to 180*1024+1023 bytes passes.
        // Each pass re-encodes the original bitmap at the new quality rather than the previous
        // output, so loss does not build up across passes.
        while (baos.toByteArray().length / 1024 > max) {
            baos.reset();//清空baos
            quality -= 5;//每次都减小5
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }
        return baos.toByteArray();
    }

    public String savePicture(String photo) {
        if (isValidLocalImage(photo)) {
            // A timestamp in milliseconds names the file, so two saves in the same millisecond
            // would share one path.
            String fileName = AppConstants.IMAGE_DIR + "/" + System.currentTimeMillis() + ".jpg";

            // Already passed through toJpegBytes, so the loop below re-encodes an image that has
            // had JPEG loss.
            Bitmap bigBitmap = loadBitmap(photo, true);

            String finalPath = fileName;
            if (bigBitmap != null) {
                int max = 180;
                FileOutputStream fos = null;
                try {
                    File file = new File(finalPath);
                    if (!file.getParentFile().exists()) {
                        boolean isNotExist = file.getParentFile().mkdirs();
                        // Returns before the stream is opened, so the finally block has nothing to
                        // close.
                        if (isNotExist == false) {
                            finalPath = null;
                            return finalPath;
                        }
                    }
                    fos = new FileOutputStream(finalPath);
                    // 循環判斷如果壓縮後圖片是否大於180kb,大於繼續壓縮
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    // 質量壓縮方法，這裡100表示不壓縮，把壓縮後的數據存放到baos中
                    int options = 100;

                    bigBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

                    // Quality drops by 5 per pass. Once it reaches 5 or less, the inner loop
                    // lowers it by 1 per pass while the output still exceeds 180 KB and quality is
                    // not 0. The outer loop ends when the size fits or quality equals 1. For
                    // example, if the output first fits at quality 3, the inner loop stops there
                    // and the outer condition is then false.
                    while (baos.size() / 1024 > max) {
                        // 重置baos即清空baos
                        baos.reset();
                        options -= 5;
                        bigBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);  //这里压缩options%，把压缩后的数据存放到baos中
                        while (options <= 5) {
                            if (baos.size() / 1024 > max && options != 0) {
                                baos.reset();
                                options--;
                                bigBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);  //这里压缩options%，把压缩后的数据存放到baos中
                            } else {
                                break;
                            }
                        }
                        // 如果图片质量等于1，跳出循环
                        if (options == 1) {
                            break;
                        }
                    }
                    // 把压缩后的数据写入文件
                    fos.write(baos.toByteArray());
                    fos.flush();
                } catch (IOException e) {
                    LogUtil.error(TAG, "savePicture: 图片压缩出问题：" + e.getMessage() + "\n" + e.getCause());
                    finalPath = null;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } else {
                finalPath = null;
            }
            return finalPath;
        } else {
            LogUtil.error(TAG, "savePicture: 非本地有效地址");
            return null;
        }
    }

    /**
     * Returns null for a path that fails isValidImage, for a view with no inner size yet, or when
     * decoding fails.
     */
    public BitmapInfo decodeForView(View v, String resPath) {
        if (!isValidImage(resPath)) return null;

        //解析本地图片得到图片大小信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resPath, options);

        int resHeight;
        int resWidth;

        int width = v.getWidth();
        int height = v.getHeight();
        int viewHeight = height - v.getPaddingTop() - v.getPaddingBottom();
        int viewWidth = width - v.getPaddingRight() - v.getPaddingLeft();

        resHeight = options.outHeight;
        resWidth = options.outWidth;

        // Checked after the bounds decode, using the view size minus padding. A view that has not
        // been laid out reports 0 and ends here.
        if (viewWidth <= 0 || viewHeight <= 0) return null;

        int simpleSize = 1;
        LogUtil.error(TAG, "getTextBitmap->simpleSize:" + (int) Math.ceil((float) resWidth / viewWidth));
        // The sample size doubles until it covers the width ratio, then keeps doubling for the
        // height. Image 3000x2000 in an 800x600 inner box: ceil(3.75) is 4, giving 1, 2, 4;
        // ceil(3.33) is 4, so it stays 4. The decode is then 750x500, and scaleBitmap keeps that
        // size because both ratios are below 1.
        while (simpleSize < Math.ceil((float) resWidth / viewWidth)) {
            LogUtil.error(TAG, "getTextBitmap->simpleSize:" + simpleSize + "数" + Math.ceil((float) resWidth / viewWidth));
            simpleSize = simpleSize * 2;
        }

        while (simpleSize < (int) Math.ceil((float) resHeight / viewHeight)) {
            simpleSize = simpleSize * 2;
        }

        //得到压缩后的的图片
        options.inJustDecodeBounds = false;
        options.inSampleSize = simpleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        LogUtil.error(TAG, "getTextBitmap->width:" + resWidth + "\n" + "height" + resHeight + "\n" + "viewWidth" + viewWidth + "\nviewHeight" + viewHeight);
        LogUtil.error(TAG, "getTextBitmap->simpleSize:" + simpleSize);

        Bitmap bitmap = BitmapFactory.decodeFile(resPath, options);
        if (bitmap == null) return null;
        return scaleBitmap(bitmap, viewWidth, viewHeight);
    }

    /**
     * Same steps as decodeForView with explicit limits, but with no check on them, so maxWidth and
     * maxHeight must be positive.
     */
    public BitmapInfo decodeForSize(int maxWidth, int maxHeight, String resPath) {
        if (!isValidImage(resPath)) return null;

        //解析本地图片得到图片大小信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resPath, options);

        int resHeight;
        int resWidth;

        resHeight = options.outHeight;
        resWidth = options.outWidth;

        int simpleSize = 1;
        LogUtil.error(TAG, "getTextBitmap->simpleSize:" + (int) Math.ceil((float) resWidth / maxWidth));
        while (simpleSize < Math.ceil((float) resWidth / maxWidth)) {
            LogUtil.error(TAG, "getTextBitmap->simpleSize:" + simpleSize + "数" + Math.ceil((float) resWidth / maxWidth));
            simpleSize = simpleSize * 2;
        }

        while (simpleSize < (int) Math.ceil((float) resHeight / maxHeight)) {
            simpleSize = simpleSize * 2;
        }

        //得到压缩后的的图片
        options.inJustDecodeBounds = false;
        options.inSampleSize = simpleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        LogUtil.error(TAG, "getTextBitmap->width:" + resWidth + "\n" + "height" + resHeight + "\n" + "maxWidth" + maxWidth + "\nmaxHeight" + maxHeight);
        LogUtil.error(TAG, "getTextBitmap->simpleSize:" + simpleSize);

        Bitmap bitmap = BitmapFactory.decodeFile(resPath, options);
        if (bitmap == null) return null;
        return scaleBitmap(bitmap, maxWidth, maxHeight);
    }

    //判断是否是本地有效图片
    public boolean isValidLocalImage(String localPath) {
        LogUtil.error(TAG, "isImgIllegalNativePath: " + localPath);
        // Checks are ordered by type, then URL, then presence. Only existence is tested, so a
        // directory with an image-like name passes.
        if (!FileTypeUtil.isImagePath(localPath)) {
            LogUtil.error(TAG, "isImgIllegalNativePath: 非JPG或PNG");
            return false;
        } else if (Validator.isUrl(localPath)) {
            LogUtil.error(TAG, "isImgIllegalNativePath: 网络图片");
            return false;
        } else {
            File file = new File(localPath);
            if (!file.exists()) {
                LogUtil.error(TAG, "isImgIllegalNativePath: 文件不存在");
                return false;
            } else {
                return true;
            }
        }
    }

    //判断是否是存在的有效图片
    public boolean isValidImage(String localPath) {
        // Same as isValidLocalImage without the URL check. A path is accepted only if it has an
        // image type and File.exists finds it.
        if (!FileTypeUtil.isImagePath(localPath)) {
            LogUtil.error(TAG, "isImgIllegal: 非JPG或PNG;" + localPath);
            return false;
        } else {
            File file = new File(localPath);
            if (!file.exists()) {
                LogUtil.error(TAG, "isImgIllegal: 文件不存在" + localPath);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Takes the larger of the two ratios so both sides fit, and only ever shrinks. 1600x900 into
     * 800x600 gives ratios 2 and 1.5, so the scale is 2 and the result is 800x450. The bitmap
     * itself is not resized; only the sizes in BitmapInfo change. orgBit must not be null.
     */
    public BitmapInfo scaleBitmap(Bitmap orgBit, int maxWidth, int maxHeight) {
        int bitHeigh = orgBit.getHeight();
        int bitWidth = orgBit.getWidth();

        float widthS = (float) bitWidth / maxWidth;
        float heighS = (float) bitHeigh / maxHeight;

        float scale = widthS > heighS ? widthS : heighS;

        return scale > 1 ? new BitmapInfo(orgBit, bitWidth / scale, bitHeigh / scale) : new BitmapInfo(orgBit, bitWidth, bitHeigh);
    }

    public int calculateSampleSizeForView(View v, Bitmap bitmap) {
        int inSampleSize = 1;

        if (v != null && bitmap != null) {
            int resWidth = bitmap.getWidth();
            int resHeight = bitmap.getHeight();

            int width = v.getWidth();
            int height = v.getHeight();
            int viewHeight = height - v.getPaddingTop() - v.getPaddingBottom();
            int viewWidth = width - v.getPaddingRight() - v.getPaddingLeft();
            // A null view, a null bitmap or a view with no inner size all give 1.
            if (viewWidth <= 0 || viewHeight <= 0) return inSampleSize;

            // The 20-pixel margin can push the result up. A bitmap 780 wide in an 800 inner width
            // gives ceil(800/800) = 1, so the sample size stays 1. A bitmap 790 wide gives
            // ceil(810/800) = 2, so it doubles to 2.
            while (inSampleSize < Math.ceil((float) (resWidth + 20) / viewWidth)) {
                inSampleSize = inSampleSize * 2;
            }

            while (inSampleSize < Math.ceil((float) (resHeight + 20) / viewHeight)) {
                inSampleSize = inSampleSize * 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Unlike calculateSampleSizeForView, there is no null guard, so bitmap must not be null and
     * both limits must be positive.
     */
    public int calculateSampleSize(int maxWidth, int maxHeight, Bitmap bitmap) {
        int resWidth = bitmap.getWidth();
        int resHeight = bitmap.getHeight();

        int inSampleSize = 1;

        while (inSampleSize < Math.ceil((float) (resWidth + 20) / maxWidth)) {
            inSampleSize = inSampleSize * 2;
        }

        while (inSampleSize < Math.ceil((float) (resHeight + 20) / maxHeight)) {
            inSampleSize = inSampleSize * 2;
        }

        LogUtil.debug(TAG, "handleMessage: maxWidth:" + maxWidth + ";maxHeight:" + maxHeight + ";inSampleSize" + inSampleSize + ";width:" + resWidth + ";height:" + resHeight);
        return inSampleSize;
    }
}
