/*
 * Loads any Glide-accepted model into an ImageView with optional placeholder and error drawables;
 * loadAvatar delegates to load, using the default avatar resource for both.
 */
package com.fenrovio.base.ext

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.fenrovio.base.R

fun ImageView.load(any: Any?, placeholder: Int = 0, error: Int = 0): ViewTarget<ImageView, Drawable> {
    return Glide.with(this).load(any).placeholder(placeholder).error(error).into(this)
}


fun ImageView.loadAvatar(any: Any?): ViewTarget<ImageView, Drawable> {
    return load(any, R.drawable.default_avatar, R.drawable.default_avatar)
}
