/*
 * Build constants of the app module (namespace cn.fenrovio.im), written by hand: Maven generates
 * no BuildConfig. Only the fields the code reads.
 */
package cn.fenrovio.im;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.fenrovio.im";
  /** Log upload (LoggerUploadUtil) and SpManager's initialized flag; off in this build. */
  public static final boolean LOG_ENABLED = false;
  /** Boot by racing the stored enterprise id (SplashActivity.startAppFlow); the login screen picks the server. */
  public static final boolean OPEN_SSO = true;
}
