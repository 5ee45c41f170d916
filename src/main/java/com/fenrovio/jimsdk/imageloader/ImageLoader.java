/*
 * A process-wide loader that holds one strategy. Each load variant chooses the source (URL, local
 * file or drawable resource) and returns a new LoaderOptions bound to this loader. When into()
 * gets a view, the options call back loadOptions, which hands them to the strategy. Pause and stop
 * go through the strategy, while the resume methods call Glide.with(...).resumeRequests()
 * directly.
 */
package com.fenrovio.jimsdk.imageloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.fenrovio.jimsdk.imageloader.glide.GlideLoader;

import java.io.File;

/**
 * Entry point of image loading: load(...) starts a LoaderOptions, whose into(view) shows the
 * image through the loader strategy (Glide).
 */
public class ImageLoader {

    private static volatile ImageLoader sInstance;

    /**
     * Replaced by reset(). LoaderOptions created before a reset hold the loader, not the strategy,
     * so they are served by whichever strategy is current when into() runs.
     */
    private ILoaderStrategy strategy = new GlideLoader();

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Drops the strategy's shared state, so later loads start on a fresh one (after the HTTPS
     * settings changed).
     */
    public static void reset() {
        // getInstance creates the loader if it does not exist yet, so reset also works before any
        // image has been loaded.
        ImageLoader loader = getInstance();
        // The old strategy is released before the new one is put in place.
        loader.strategy.release();
        loader.strategy = new GlideLoader();
    }

    void loadOptions(LoaderOptions options) {
        strategy.loadImage(options);
    }

    public LoaderOptions load(String url) {
        return new LoaderOptions(this).url(url);
    }

    /**
     * A local file when isLocal and the file is there, else the path as a URL.
     */
    public LoaderOptions load(String path, boolean isLocal) {
        // For example, a local path to a deleted file falls back to load(path) and is treated as a
        // URL; an empty path takes the same route.
        if (isLocal && !TextUtils.isEmpty(path) && new File(path).exists()) {
            return loadFile(new File(path));
        }
        return load(path);
    }

    public LoaderOptions load(String path, Boolean isLocal) {
        // A null Boolean counts as false, so this overload never unboxes null.
        return load(path, isLocal != null && isLocal);
    }

    public LoaderOptions load(int drawableResId) {
        return loadResource(drawableResId);
    }

    public LoaderOptions load(File file) {
        return loadFile(file);
    }

    /**
     * The aliases below all route to load. loadThumbnail builds the same request as loadImage,
     * with no change of size.
     */
    public LoaderOptions loadUrl(String url) {
        return load(url);
    }

    public LoaderOptions loadImage(String path, boolean isLocal) {
        return load(path, isLocal);
    }

    public LoaderOptions loadThumbnail(String path, boolean isLocal) {
        return load(path, isLocal);
    }

    public LoaderOptions loadFile(File file) {
        // The loader is passed in so that into() can dispatch through it later.
        return new LoaderOptions(this).file(file);
    }

    public LoaderOptions loadResource(int drawableResId) {
        return new LoaderOptions(this).drawableResId(drawableResId);
    }

    public void onPause(Activity activity) {
        strategy.pauseRequests(activity);
    }

    public void onResume(Activity activity) {
        // Resuming bypasses the strategy and asks Glide to resume the requests tied to this
        // activity.
        Glide.with(activity).resumeRequests();
    }

    public void onStop(Activity activity) {
        strategy.stop(activity);
    }

    public void pause(Context context) {
        strategy.pauseRequests(context);
    }

    public void pauseRequests(FragmentActivity activity) {
        strategy.pauseRequests(activity);
    }

    public void resume(Context context) {
        // Same as onResume, for any Context.
        Glide.with(context).resumeRequests();
    }

    public void resumeRequests(FragmentActivity activity) {
        Glide.with(activity).resumeRequests();
    }
}
