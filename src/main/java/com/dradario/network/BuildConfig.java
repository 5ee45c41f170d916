package com.dradario.network;

public final class BuildConfig {
    public static final Boolean TRUE_FLAG = Boolean.TRUE;
    public static final Boolean False_FLAG = Boolean.FALSE;
    public static final Boolean ALWAYS_ON = TRUE_FLAG;
    public static final Boolean ALWAYS_OFF = False_FLAG;
}
