package com.fenrovio.login;

public final class BuildConfig {
  public static final Boolean TRUE_FLAG = Boolean.TRUE;

  public static final Boolean FALSE_FLAG = Boolean.FALSE;

  public static final Boolean TRUE_FLAG_COPY = TRUE_FLAG;

  public static final Boolean FALSE_FLAG_COPY = FALSE_FLAG;
}
