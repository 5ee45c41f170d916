package web.app.lib.mine;

public final class BuildConfig {
  public static final Boolean TRUE_FLAG = Boolean.TRUE;

  public static final Boolean FALSE_FLAG = Boolean.FALSE;

  public static final Boolean TRUE_FLAG_ALIAS = TRUE_FLAG;

  public static final Boolean FALSE_FLAG_ALIAS = FALSE_FLAG;
}
