/*
 * Wraps Glide in a lazily created singleton so screens can load a URL or a drawable resource into
 * an ImageView with shared options. Every method turns off Glide's crossfade with dontAnimate. The
 * methods differ only in which placeholder and error drawables they set and whether they resize.
 * Callers get the object from getInstance and pass their own Context, which Glide.with uses to
 * scope the request.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syberia.dreamway.R;

public class ImageLoader {
    /**
     * Held in a static field, so once created the same loader is returned on every later call.
     */
    private static ImageLoader instance;

    /**
     * Double-checked creation: the outer null test skips the lock once the loader exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }

        return instance;
    }

    private ImageLoader() {

    }

    /**
     * Shows the same loading drawable while the request runs and again if it fails.
     */
    public void load(final Context context, final ImageView imageView, final String url) {
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .placeholder(R.drawable.dream_loading)
                .error(R.drawable.dream_loading)
                .into(imageView);
    }

    /**
     * Sets no placeholder, so the view keeps its current content until the image or errorResource
     * replaces it.
     */
    public void loadWithError(final Context context, final ImageView imageView, final String url, final int errorResource) {
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .error(errorResource)
                .into(imageView);
    }

    public void loadWithPlaceholder(final Context context, final ImageView imageView, final String url, final int placeholder, final int errorResource) {
        // -1 in either argument means no placeholder and no error image at all. For example,
        // (R.drawable.x, -1) drops both drawables, not just the error one.
        if (placeholder == -1 || errorResource == -1) {
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .placeholder(placeholder)
                    .error(errorResource)
                    .into(imageView);
        }
    }

    /**
     * The parameters arrive as height then width, but override takes width first; both branches
     * pass them in that swapped order.
     */
    public void loadResized(final Context context, final ImageView imageView, final String url, final int placeholder, final int errorResource, final int height, final int width) {
        if (placeholder == -1 || errorResource == -1) {
            Glide.with(context)
                    .load(url)
                    .override(width, height)
                    .dontAnimate()
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .override(width, height)
                    .placeholder(placeholder)
                    .error(errorResource)
                    .into(imageView);
        }
    }

    /**
     * Boxing ResId to Integer makes Glide load it as a resource id rather than as a string model.
     */
    public void loadResource(Context context, ImageView imageView, int ResId) {
        Glide.with(context)
                .load(Integer.valueOf(ResId))
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Uses the camera drawable both as the placeholder and as the error image, so a failed load
     * still shows it.
     */
    public void loadCamera(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .error(R.drawable.camera)
                .placeholder(R.drawable.camera)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Same as loadCamera but with the round camera drawable for both states.
     */
    public void loadCameraRound(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .placeholder(R.drawable.camera_round)
                .error(R.drawable.camera_round)
                .into(imageView);
    }
}
