/*
 * Typed helpers over LiveDataBus channels, keyed by string and the reified class.
 */
package com.fenrovio.base.ext

import androidx.lifecycle.LifecycleOwner
import com.fenrovio.base.utils.LiveDataBus

inline fun <reified T> LifecycleOwner.observeEvent(key: String, crossinline onEvent: (T) -> Unit) {
    // Null values posted to the channel are skipped before reaching onEvent.
    LiveDataBus.getInstance().channel(key, T::class.java).observe(this) { event ->
        event?.let { onEvent(it) }
    }
}


inline fun <reified T> postEvent(key: String, value: T) {
    LiveDataBus.getInstance().channel(key, T::class.java).postValue(value)
}
