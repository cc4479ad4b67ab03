/*
 * Static helpers that set view visibility only on change, show one view out of a group, and set an
 * image resource rotated by a given angle.
 */
package com.syberia.dreamway.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {

    /**
     * Skips setVisibility when the view already has the requested value.
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Degree 0 uses the resource directly; otherwise it decodes, rotates with a filtered Matrix
     * and recycles the source, so 90 turns a 100x40 image into 40x100.
     */
    public static void setRotatedImage(Resources res, ImageView view, int imgRes, int degree) {
        if (degree == 0) {
            view.setImageResource(imgRes);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap matBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            view.setImageBitmap(matBitmap);
        }
    }

    /**
     * showWhich is an index into views; an index outside the range, such as -1, hides every view.
     */
    public static void showOnly(int showWhich, View... views) {
        for (int i = 0; i < views.length; i++) {
            if (i == showWhich) {
                setVisibilityIfChanged(views[i], View.VISIBLE);
            } else {
                setVisibilityIfChanged(views[i], View.GONE);
            }
        }
    }
}
