/*
 * A mutable image request built by chaining. ImageLoader sets one source through the
 * package-private url, file or drawableResId steps. Callers then add display settings, each of
 * which returns the same object. into() records the view and passes the whole object to
 * ImageLoader.loadOptions, where the strategy reads it back through the getters. Settings that are
 * never called keep Java's defaults: null, 0 or false.
 */
package com.fenrovio.jimsdk.imageloader;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * One image request: its source, how it is shown, and the view it goes into. The builder steps
 * return the same options; into() hands them to ImageLoader's strategy.
 */
public class LoaderOptions {
    /**
     * into() dispatches through this loader rather than a saved strategy, so after
     * ImageLoader.reset the current strategy handles the request.
     */
    private final ImageLoader loader;

    private String url;
    private File file;
    private Uri uri;
    /**
     * Stays 0 when no resource was given; Android never assigns 0 as a valid resource id.
     */
    private int drawableResId;
    private View targetView;
    private int targetWidth;
    private int targetHeight;
    private boolean centerCrop;
    private boolean centerInside;
    private boolean circle;
    /**
     * 0 means square corners. setRoundCorner(false) also puts it back to 0.
     */
    private float cornerRadius;
    private int errorResId;
    private Drawable errorDrawable;
    private int placeholderResId;
    private Drawable placeholderDrawable;
    /**
     * Set by cacheable and enableOption, and read through isCustomDiskCache.
     */
    private boolean customDiskCache;

    LoaderOptions(ImageLoader loader) {
        this.loader = loader;
    }

    LoaderOptions url(String url) {
        this.url = url;
        return this;
    }

    LoaderOptions file(File file) {
        this.file = file;
        return this;
    }

    LoaderOptions drawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
        return this;
    }

    /**
     * Stored only; whether and how it is shown is up to the strategy.
     */
    public LoaderOptions placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /**
     * Stored only, like the placeholder; the strategy decides what to do when a load fails.
     */
    public LoaderOptions error(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public LoaderOptions centerCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
        return this;
    }

    /**
     * circle and cornerRadius are separate fields. When both are set, which one applies is up to
     * the strategy.
     */
    public LoaderOptions circle(boolean circle) {
        this.circle = circle;
        return this;
    }

    public LoaderOptions circleCrop(boolean circle) {
        return circle(circle);
    }

    /**
     * Rounded corners of this radius in pixels.
     */
    public LoaderOptions radius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * Each alias writes the same field as radius, so the last call wins.
     */
    public LoaderOptions roundCorners(float cornerRadius) {
        return radius(cornerRadius);
    }

    public LoaderOptions roundedCorners(float cornerRadius) {
        return radius(cornerRadius);
    }

    public LoaderOptions roundRadius(float cornerRadius) {
        return radius(cornerRadius);
    }

    public LoaderOptions roundCorner(float cornerRadius) {
        return radius(cornerRadius);
    }

    /**
     * Whether the radius set before applies; false shows square corners.
     */
    public LoaderOptions setRoundCorner(boolean roundCorner) {
        // true leaves the radius unchanged. For example, radius(8).setRoundCorner(false) gives 0,
        // but setRoundCorner(false).radius(8) ends at 8, because the later call wins.
        if (!roundCorner) {
            this.cornerRadius = 0;
        }
        return this;
    }

    /**
     * Glide shows a loaded drawable without a transition unless one is asked for, so this keeps
     * that default.
     */
    public LoaderOptions dontAnimate(boolean dontAnimate) {
        return this;
    }

    /**
     * Keeps the image in the disk cache as downloaded and as shown.
     */
    public LoaderOptions cacheable(boolean cacheable) {
        this.customDiskCache = cacheable;
        return this;
    }

    public LoaderOptions enableOption(boolean enable) {
        // Writes the same flag as cacheable, so the last call wins.
        return cacheable(enable);
    }

    /**
     * Loads the image at this size instead of the view's.
     */
    public LoaderOptions override(int width, int height) {
        // Both values start at 0 until this is called; the strategy reads them through
        // getTargetWidth and getTargetHeight.
        this.targetWidth = width;
        this.targetHeight = height;
        return this;
    }

    public void into(ImageView imageView) {
        // The view is stored before dispatch so the strategy can read it through getTargetView.
        // This is the step that starts the load.
        this.targetView = imageView;
        loader.loadOptions(this);
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public View getTargetView() {
        return targetView;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isCenterInside() {
        return centerInside;
    }

    public boolean isCircle() {
        return circle;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public boolean isCustomDiskCache() {
        return customDiskCache;
    }
}
