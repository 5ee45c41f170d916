package com.fenrovio.jimsdk.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * ImageView target that leaves the current image in place while a new load starts, unless a
 * placeholder is supplied. It also starts and stops animated resources with the target lifecycle.
 */
public abstract class SeamlessImageViewTargets<Z> extends CustomViewTarget<ImageView, Z> implements Transition.ViewAdapter {
        /**
         * A {@link CustomViewTarget} for putting {@link Drawable}s into {@link ImageView}s.
         */
        public static class SeamlessDrawableImageViewTarget
        extends SeamlessImageViewTargets<Drawable> {

    public SeamlessDrawableImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setResource(Drawable resource) {
        view.setImageDrawable(resource);
    }
}

    /**
     * A {@link CustomViewTarget} for putting {@link Bitmap}s into {@link ImageView}s.
     */
    public static class SeamlessBitmapImageViewTarget
            extends SeamlessImageViewTargets<Bitmap> {

        public SeamlessBitmapImageViewTarget(ImageView view) {
            super(view);
        }

        @Override
        public void setResource(Bitmap resource) {
            view.setImageBitmap(resource);
        }
    }

    public Animatable animatable;

    public SeamlessImageViewTargets(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Clears the resource and any running animation first. If errorDrawable is null, the view
        // is left empty.
        showResource(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void onResourceLoading(Drawable placeholder) {
        super.onResourceLoading(placeholder);
        // With a null placeholder the previous image stays visible during reload.
        if (placeholder != null) {
            setDrawable(placeholder);
        }
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // transition() returning true means the transition has already set the resource, so only
        // the animation is started here.
        if (transition == null || !transition.transition(resource, this)) {
            showResource(resource);
        } else {
            startAnimation(resource);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    public void onResourceCleared(Drawable placeholder) {
        // Stops the animation before the placeholder replaces it. With a null placeholder the
        // view is left empty, since the released resource must not stay shown.
        if (animatable != null) {
            animatable.stop();
        }
        animatable = null;
        setDrawable(placeholder);
    }

    /**
     * Sets the given {@link Drawable} on the view using
     * {@link ImageView#setImageDrawable(android.graphics.drawable.Drawable)}.
     *
     * @param drawable The {@link Drawable} to display in the view.
     */
    @Override
    public void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view.getDrawable();
    }

    /**
     * Sets the given resource on the view.
     *
     * @param resource The new resource to display, or null.
     */
    public abstract void setResource(Z resource);

    private void showResource(Z resource) {
        setResource(resource);
        startAnimation(resource);
    }

    /**
     * Tracks only the current resource so onStart/onStop can resume or pause it. A non-animatable
     * resource resets the field to null so an old animation is not restarted.
     */
    private void startAnimation(Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }
}
