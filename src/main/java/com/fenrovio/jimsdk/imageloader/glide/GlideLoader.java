/*
 * Implements the image-loading strategy on top of Glide. loadImage uses a RequestManager tied to
 * the target view, or a process-wide manager when there is no view context. It loads the first
 * source it finds, then layers on sizing, fit, error and placeholder images, corners, caching,
 * circle and GIF settings before loading into an ImageView. The shared manager is created lazily
 * under a lock and dropped by release, so the next use makes a new one. The pause and stop methods
 * pass straight to Glide for the given context and do nothing when it is null.
 */
package com.fenrovio.jimsdk.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenrovio.jimsdk.imageloader.ILoaderStrategy;
import com.fenrovio.jimsdk.imageloader.LoaderOptions;
import com.fenrovio.jimsdk.imageloader.LoaderUtils;
import com.fenrovio.jimsdk.utils.ZimFileDownloadAuthHelper;

public class GlideLoader implements ILoaderStrategy {

    /**
     * Volatile so that the double-checked creation in getGlobalRequestManager publishes a fully
     * built manager to other threads.
     */
    public static volatile RequestManager requestManager;
    public DrawableCrossFadeFactory crossFadeFactory;

    public GlideLoader() {
        crossFadeFactory = new DrawableCrossFadeFactory.Builder(200).setCrossFadeEnabled(true).build();
    }

    /**
     * Lazily creates the shared RequestManager used when no target view context is available.
     */
    public static RequestManager getGlobalRequestManager() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two managers.
        if (requestManager == null) {
            synchronized (GlideLoader.class) {
                if (requestManager == null) {
                    requestManager = Glide.with(LoaderUtils.getContext());
                }
            }
        }
        return requestManager;
    }

    @Override
    public void pauseAllRequests(Context context) {
        log("pause: pause-----------------------------------------------------");
        if (context == null)
            return;
        // pauseAllRequests also pauses requests belonging to child fragments of the context,
        // unlike pauseRequests below.
        Glide.with(context).pauseAllRequests();

    }

    @Override
    public void loadImage(LoaderOptions options) {

        RequestManager manager;
        // A view with a context lets Glide bind the request to that view's lifecycle; otherwise
        // the application-wide manager is used.
        if (options.getTargetView() != null && options.getTargetView().getContext() != null) {
            manager = getRequestManager(options.getTargetView());
        } else {
            manager = getGlobalRequestManager();
        }

        // Sources are tried in the order URL, file, resource id, URI, and the first one present
        // wins, so a URL set alongside a file loads the URL.
        RequestBuilder requestBuilder = null;
        //set picture resource
        if (!TextUtils.isEmpty(options.getUrl())) {
            requestBuilder = manager.asDrawable().load(options.getUrl());
            log("loadImage: url===" + options.getUrl());
        } else if (options.getFile() != null) {
            requestBuilder = manager.asDrawable().load(options.getFile());
            log("loadImage: getFile===" + options.getFile());
        } else if (options.getDrawableResId() != 0) {
            requestBuilder = manager.asDrawable().load(options.getDrawableResId());
            log("loadImage: getDrawableResId===" + options.getDrawableResId());
        } else if (options.getUri() != null) {
            requestBuilder = manager.asDrawable().load(options.getUri());
            log("loadImage: uri===" + options.getUri());
        } else {
            requestBuilder = manager.asDrawable().load("");
        }
        if (requestBuilder == null) {
            throw new NullPointerException("Picture source is not set，and requestBuilder must not be null");
        }

        // Both sizes must be positive; for example, 200 by 0 skips the override and leaves Glide
        // to size the image from the view.
        if (options.getTargetHeight() > 0 && options.getTargetWidth() > 0) {
            log(String.format("重置图片大小，宽==%s,高==%s", options.getTargetWidth(), options.getTargetHeight()));
            ((RequestBuilder) requestBuilder).override(options.getTargetWidth(), options.getTargetHeight());
        }

        // centerInside takes precedence when both fit flags are set.
        if (options.isCenterInside()) {
            log("loadImage: 图片显示方式   centerInside");
            requestBuilder.centerInside();
        } else if (options.isCenterCrop()) {
            log("loadImage: 图片显示方式   centerCrop");
            requestBuilder.centerCrop();
        }

        //设置加载失败图片
        if (options.getErrorResId() != 0) {
            log("loadImage: 设置了加载失败图片===" + options.getErrorResId());
            requestBuilder.error(options.getErrorResId());
        }

        // Glide keeps only one error image, so this drawable replaces the resource id set above
        // when both are given.
        if (options.getErrorDrawable() != null) {
            log("loadImage: 设置了加载失败图片===" + options.getErrorDrawable());
            requestBuilder.error(options.getErrorDrawable());
        }

        //设置加载占位
        if (options.getPlaceholderResId() != 0) {
            log("loadImage: 设置了加载占位===" + options.getPlaceholderResId());
            requestBuilder.placeholder(options.getPlaceholderResId());
        }

        // As with the error image, a placeholder drawable replaces a placeholder resource id.
        if (options.getPlaceholderDrawable() != null) {
            log("loadImage: 设置了加载占位===" + options.getPlaceholderDrawable());
            requestBuilder.placeholder(options.getPlaceholderDrawable());
        }

        //设置图片圆角
        if (options.getCornerRadius() != 0) {
            log("loadImage: 设置了图片圆角显示===" + options.getCornerRadius());
            // transform replaces the earlier fit transformation, so CenterCrop is repeated to keep
            // cropping under the rounded corners. The radius is truncated to whole pixels, for
            // example 8.7 becomes 8.
            if (options.isCenterCrop()) {
                requestBuilder.transform(new CenterCrop(), new RoundedCorners((int) options.getCornerRadius()));
            } else {
                requestBuilder.transform(new RoundedCorners((int) options.getCornerRadius()));
            }
        }

        //设置磁盘缓存策略
        if (options.isCustomDiskCache()) {
            // Both branches cache the original data and the transformed results on disk; download
            // URLs get this even without the custom flag.
            requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
        } else if (!TextUtils.isEmpty(options.getUrl()) && ZimFileDownloadAuthHelper.isDownloadUrl(options.getUrl())) {
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        //是否显示为圆形
        if (options.isCircle()) {
            // Applied after the corners, the circle crop replaces them as the active
            // transformation.
            requestBuilder.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        }

        //是否显示为Gif
        if (!TextUtils.isEmpty(options.getUrl()) && options.getUrl().endsWith("gif")) {
            // Checked after the cache settings, so a URL ending in gif, such as a.gif, keeps only
            // the source data on disk and skips the memory cache, whatever was chosen above.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true);
        }

        //build into target view
        if (options.getTargetView() instanceof ImageView) {
            log("options.getTargetView() instanceof ImageView");
            try {
                // The listener sets the drawable itself only when the view still has a context
                // and, for an Activity, that Activity is neither finishing nor destroyed;
                // returning false in every case leaves Glide to deliver the result to the target
                // as usual.
                requestBuilder.listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        View targetImage = options.getTargetView();
                        if (targetImage == null || targetImage.getContext() == null) {
                            return false;
                        }
                        if (targetImage.getContext() instanceof Activity) {
                            Activity activity = (Activity) targetImage.getContext();
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                return false;
                            }
                        }

                        if (targetImage instanceof ImageView) {
                            ((ImageView) targetImage).setImageDrawable(resource);
                        }

                        return false;
                    }
                }).into((ImageView) options.getTargetView());
            } catch (Exception e) {
                // Exceptions raised while starting the request are printed and otherwise
                // swallowed.
                e.printStackTrace();
            }
        } else {
            // Any non-ImageView target, including a null view, is rejected here, after the request
            // has already been configured.
            throw new IllegalArgumentException("The target view is not ImageView or its subclass");
        }

    }


    public final RequestManager getRequestManager(View target) {
        return Glide.with(target);
    }

    @Override
    public void release() {
        // Only drops the reference; the next getGlobalRequestManager call builds a new manager.
        requestManager = null;
    }

    @Override
    public void pauseRequests(Context context) {
        log("pause: pause****************************************************");
        if (context == null)
            return;
        Glide.with(context).pauseRequests();

    }

    @Override
    public void stop(Context context) {
        if (context == null)
            return;
        // Calls the manager's onStop lifecycle hook directly, which pauses its requests.
        Glide.with(context).onStop();
    }

    // Logging is disabled.
    public final void log(String msg) {
    }

}
