package com.fenrovio.imsdk;

public final class BuildConfig {

    public static final Boolean FLAG_ON = true;
    public static final Boolean FLAG_OFF = false;

    public static final Boolean FLAG_ON_ALIAS = FLAG_ON;
    public static final Boolean FLAG_OFF_ALIAS = FLAG_OFF;

    /**
     * When on, the direct boot calls skip any proxy; off, they go through the proxy chosen in the
     * proxy settings.
     */
    public static final Boolean DISABLE_PROXY = FLAG_OFF;
}
