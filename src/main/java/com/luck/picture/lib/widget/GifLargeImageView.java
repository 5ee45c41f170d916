package com.luck.picture.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The project's own view in PictureSelector's package (the library has no such class): the image view
 * of the avatar preview, into which the image engine loads a picture or GIF.
 */
public class GifLargeImageView extends AppCompatImageView {

    public GifLargeImageView(Context context) {
        super(context);
    }

    public GifLargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifLargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
