/*
 * Routes PictureSelector's image requests into Glide through one lazily created shared instance.
 * Every method first passes the context to ImageLoaderUtils.isValidContext. On false, a load
 * returns without touching the ImageView, and pause or resume is skipped.
 */
package com.fenrovio.mediapick;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrovio.mediapick.utils.ImageLoaderUtils;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * PictureSelector's image engine, loading album covers, grid thumbnails and previews with Glide.
 * Loads for a destroyed or finishing Activity are skipped.
 */
public class GlideEngine implements ImageEngine {

    /**
     * Set once by createGlideEngine and accessed only inside that synchronized method.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * synchronized makes concurrent first calls agree on one instance. getInstance calls through
     * here, so both names return the same object.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    public static GlideEngine getInstance() {
        return createGlideEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.isValidContext(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ImageLoaderUtils.isValidContext(context)) {
            return;
        }
        // Decodes at maxWidth by maxHeight instead of the ImageView's own size, which the
        // three-argument loadImage uses.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.isValidContext(context)) {
            return;
        }
        // asBitmap decodes even an animated GIF as a still frame. Covers are cropped to 180x180,
        // while grid cells below use 200x200 without asBitmap.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.isValidContext(context)) {
            return;
        }
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (ImageLoaderUtils.isValidContext(context)) {
            Glide.with(context).pauseRequests();
        }
    }

    @Override
    public void resumeRequests(Context context) {
        if (ImageLoaderUtils.isValidContext(context)) {
            Glide.with(context).resumeRequests();
        }
    }
}
