/*
 * Pairs a decoded Bitmap with the float width and height that TextImageManager.insertImage uses as
 * the picture's drawn bounds.
 */
package com.syberia.dreamway.utils.image;

import android.graphics.Bitmap;

/**
 * 解码图片后的bitmap对象以及它的长宽
 */

public class BitmapInfo {

    public Bitmap bitmap;
    public float width;
    public float height;

    public BitmapInfo(Bitmap bitmap, float width, float height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }
}
