package com.fenrovio.base;

public final class BuildConfig {
  public static final Boolean TRUE_VALUE = true;

  public static final Boolean FALSE_VALUE = false;

  public static final Boolean TRUE_COPY = TRUE_VALUE;

  public static final Boolean FALSE_COPY = FALSE_VALUE;
}
