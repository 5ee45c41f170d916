/*
 * Keeps one process-wide proxy setting (type, host, port, user, password) backed by
 * SharedPreferences and applies it to HttpURLConnection, OkHttp clients and Netty pipelines. HTTP
 * and SOCKS5 settings are stored under separate keys: switchTo chooses which set is loaded into
 * the in-memory fields, and updateConfig writes a set and refreshes those fields only when that
 * type is active. When a proxy type is selected but its host or port fails validation, or building
 * the proxy throws, the getters hand back objects that fail on use instead of connecting directly.
 * The fields are not synchronized, so every getter reads whatever the last switchTo or
 * updateConfig left.
 */
package com.dradario.network.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;
import io.netty.handler.proxy.HttpProxyHandler;
import io.netty.handler.proxy.ProxyConnectException;
import io.netty.handler.proxy.Socks5ProxyHandler;

import java.util.Objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

/**
 * Enhanced proxy manager that supports HTTP, SOCKS5 proxies with Java networking, OkHttp, and
 * Netty.
 */
public class ProxyManager {

  private static final String TAG = "ProxyManager";
  private static final String PREFS_NAME = "proxy_settings";

  // Preference keys
  private static final String KEY_CURRENT_TYPE = "current_type";
  /**
   * The HTTP and SOCKS key groups mirror each other, so any non-HTTP type is read from and written
   * to the SOCKS keys.
   */
  private static final String KEY_HTTP_HOST = "http_host";
  private static final String KEY_HTTP_PORT = "http_port";
  private static final String KEY_HTTP_USER = "http_user";
  private static final String KEY_HTTP_PWD = "http_pwd";
  private static final String KEY_SOCKS_HOST = "socks_host";
  private static final String KEY_SOCKS_PORT = "socks_port";
  private static final String KEY_SOCKS_USER = "socks_user";
  private static final String KEY_SOCKS_PWD = "socks_pwd";

  /**
   * Written only inside the synchronized getInstance; volatile keeps a published instance visible
   * to other threads.
   */
  private static volatile ProxyManager instance;
  private final SharedPreferences preferences;

  /**
   * Only an initial value; the constructor's loadCurrentConfig replaces it with the persisted
   * type.
   */
  private ProxyType proxyType = ProxyType.NONE;
  /**
   * These four hold plain text as decoded from preferences and are null after clearConfig or when
   * no active type has been loaded.
   */
  private String proxyHost;
  private int proxyPort;
  private String proxyUsername;
  private String proxyPassword;
  /**
   * Built with an empty host and port 0, so isProxyConfigInvalid(config) reports it invalid as
   * constructed, and getOkHttpClientWithProxy(base, innerProxy) yields a blocking client for it.
   */
  private final ProxyConfig innerProxy;

  private ProxyManager(Context context) {
    // Installed process-wide before any settings are read, replacing whatever default
    // Authenticator the process had.
    Authenticator.setDefault(ThreadLocalAuthenticator.INSTANCE);
    this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    innerProxy = new ProxyConfig(ProxyManager.ProxyType.SOCKS5, "", 0, "", "");
    // Must run after preferences is assigned, because it reads the stored type and settings.
    loadCurrentConfig();
  }

  /** Get ProxyManager singleton instance */
  public static synchronized ProxyManager getInstance() {
    if (instance == null) {
      // Uses the application context, so the singleton does not hold on to an Activity.
      instance = new ProxyManager(Utils.getApp().getApplicationContext());
    }
    return instance;
  }

  /** Enum defining supported proxy types */
  public enum ProxyType {
    NONE,
    HTTP,
    SOCKS5
  }

  /**
   * Set current proxy type to use
   *
   * @param type Proxy type (NONE, HTTP, SOCKS5)
   */
  public void switchTo(ProxyType type) {
    getCurrentConfigDesc();

    // A null type is handled exactly like NONE.
    if (type == null) {
      type = ProxyType.NONE;
    }

    // If switching to a proxy type (not NONE) but configuration doesn't exist, reject the operation
    if (type != ProxyType.NONE && !hasConfig(type)) {
      // A type with no stored host or port is refused and proxyType is left as it was; for example
      // switchTo(HTTP) with an empty http_host changes nothing.
      Objects.toString(type);
      return;
    }

    // Assigned before loading so the fields and the type always describe the same stored set.
    proxyType = type;

    // Reload corresponding configuration when switching type if configuration exists
    if (type != ProxyType.NONE) {
      loadConfig(type);
    } else {
      clearConfig();
    }
    // Only the type name is persisted here; host, port and credentials were already written by
    // updateConfig.
    saveCurrentConfig();
  }

  /**
   * Update configuration of specified type
   *
   * @param type Proxy type
   * @param host Proxy host address
   * @param port Proxy port
   * @param username Username
   * @param password Password
   */
  @SuppressLint("ApplySharedPref")
  public void updateConfig(
      ProxyType type, String host, int port, String username, String password) {
    Objects.toString(type);
    // For NONE or null only the in-memory fields are cleared; proxyType and stored settings stay,
    // so an active HTTP or SOCKS5 type now has no host and the getters return blocking objects.
    if (type == null || type == ProxyType.NONE) {
      clearConfig();
      return;
    }

    // Save configuration of the given type
    SharedPreferences.Editor editor = preferences.edit();
    // Every type other than HTTP reaching this point is stored under the SOCKS keys.
    if (type == ProxyType.HTTP) {
      editor
          .putString(KEY_HTTP_HOST, host)
          .putInt(KEY_HTTP_PORT, port)
          .putString(KEY_HTTP_USER, encrypt(username))
          .putString(KEY_HTTP_PWD, encrypt(password));
    } else {
      editor
          .putString(KEY_SOCKS_HOST, host)
          .putInt(KEY_SOCKS_PORT, port)
          .putString(KEY_SOCKS_USER, encrypt(username))
          .putString(KEY_SOCKS_PWD, encrypt(password));
    }
    // commit writes synchronously, so a following hasConfig, getConfig or switchTo sees the new
    // values at once.
    editor.commit();

    // An inactive type's settings are only stored; they reach the fields when switchTo loads that
    // type.
    if (type == proxyType) {
      this.proxyHost = host;
      this.proxyPort = port;
      this.proxyUsername = username;
      this.proxyPassword = password;
    }
  }

  /**
   * Set system networking proxy (for HttpURLConnection) - strict enforcement
   *
   * @param urlString Target URL
   * @return Configured HttpURLConnection, or failing connection if proxy config is invalid
   */
  public HttpURLConnection getHttpURLConnectionWithProxy(String urlString) {
    try {
      Objects.requireNonNull(urlString, "URL cannot be null");
      URL url = new URL(urlString);

      // With no proxy selected the connection is opened directly with no proxy involved.
      if (proxyType == ProxyType.NONE) {
        return (HttpURLConnection) url.openConnection();
      }

      // 代理已配置但参数无效时，返回会失败的连接
      if (isProxyConfigInvalid()) {
        getCurrentConfigDesc();
        return createFailingHttpURLConnection(urlString);
      }

      // 代理配置有效，正常使用代理
      Proxy.Type proxyType =
          this.proxyType == ProxyType.HTTP ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
      // Validation above keeps the port in range, so the address constructor receives a legal
      // port.
      Proxy proxy = new Proxy(proxyType, new InetSocketAddress(proxyHost, proxyPort));

      HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);

      // Set authentication for HTTP proxy
      if (this.proxyType == ProxyType.HTTP && proxyUsername != null && proxyPassword != null) {
        // Example: user "a" and password "b" give "Basic " followed by the Base64 of "a:b", with
        // NO_WRAP keeping it on one line.
        String auth =
            "Basic "
                + android.util.Base64.encodeToString(
                    (proxyUsername + ":" + proxyPassword).getBytes(), android.util.Base64.NO_WRAP);
        connection.setRequestProperty("Proxy-Authorization", auth);
      }

      return connection;

    } catch (Exception e) {
      // 即使出现异常也返回会失败的连接，确保无法通过其他途径发起网络请求
      return createFailingHttpURLConnection(urlString);
    }
  }

  /** Create a dummy HttpURLConnection that will fail when used */
  private HttpURLConnection createFailingHttpURLConnection(String urlString) {
    try {
      // Throws again for a string that failed to parse above, which routes to the catch below.
      URL invalidUrl = new URL(urlString);
      // connect, getInputStream and getOutputStream all throw IOException, so no request leaves
      // through this object.
      HttpURLConnection failingConnection =
          new HttpURLConnection(invalidUrl) {
            @Override
            public void disconnect() {
              // 静默处理
            }

            @Override
            public boolean usingProxy() {
              // Reports true so callers checking usingProxy see a proxied connection.
              return true; // 假装使用代理
            }

            @Override
            public void connect() throws IOException {
              throw new IOException("Blocked by invalid proxy settings");
            }

            @Override
            public InputStream getInputStream() throws IOException {
              throw new IOException("Blocked by invalid proxy settings");
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
              throw new IOException("Blocked by invalid proxy settings");
            }
          };

      return failingConnection;
    } catch (Exception e) {
      // URL 无法解析时，返回一个不依赖 URL 的失败连接
      return new DummyFailingConnection();
    }
  }

  /** A dummy HttpURLConnection that always fails */
  public static class DummyFailingConnection extends HttpURLConnection {
    /**
     * Used when no URL can be built, so it is constructed with a null URL and getURL returns null.
     */
    public DummyFailingConnection() {
      super(null);
      // Marks the connection as never established.
      this.connected = false;
    }

    @Override
    public void disconnect() {}

    @Override
    public boolean usingProxy() {
      return true;
    }

    @Override
    public void connect() throws IOException {
      throw new IOException("Blocked by invalid proxy settings");
    }

    @Override
    public InputStream getInputStream() throws IOException {
      throw new IOException("Blocked by invalid proxy settings");
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
      throw new IOException("Blocked by invalid proxy settings");
    }
  }

  /** Create proxy OkHttpClient with enhanced security control */
  public OkHttpClient getOkHttpClientWithProxy(OkHttpClient baseClient) {
    try {
      if (proxyType == ProxyType.NONE) {
        // With no proxy the caller's own client is returned unchanged, or a default client when
        // none is given.
        return baseClient != null ? baseClient : new OkHttpClient();
      }

      // 代理已配置但参数无效时，创建会失败的客户端
      if (isProxyConfigInvalid()) {
        getCurrentConfigDesc();
        // A selected type with bad host or port gets a client whose every call fails rather than
        // one without a proxy.
        return createFailingOkHttpClient(baseClient, "Invalid proxy configuration");
      }

      // 代理配置有效，正常使用代理
      Proxy.Type proxyType =
          this.proxyType == ProxyType.HTTP ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
      Proxy proxy = new Proxy(proxyType, new InetSocketAddress(proxyHost, proxyPort));

      OkHttpClient.Builder builder =
          baseClient != null ? baseClient.newBuilder() : new OkHttpClient.Builder();

      // Copies from baseClient keep its timeouts, interceptors and other settings and replace only
      // the proxy.
      builder.proxy(proxy);

      // Set authentication
      if (proxyUsername != null && proxyPassword != null) {
        // OkHttp calls this only after a 407 challenge. The lambda sends the credentials captured
        // when this client was built, matching the proxy it was built for.
        final String authUsername = proxyUsername;
        // Captured at build time, so a later updateConfig or switchTo does not change the
        // credentials this client sends.
        final String authPassword = proxyPassword;
        builder.proxyAuthenticator(
            (route, response) -> {
              String credential = Credentials.basic(authUsername, authPassword);
              return response
                  .request()
                  .newBuilder()
                  .header("Proxy-Authorization", credential)
                  .build();
            });
      }

      // Each call builds a new client; callers must request a new one after the settings change.
      return builder.build();

    } catch (Exception e) {
      // 发生异常时返回会失败的客户端
      return createFailingOkHttpClient(baseClient, "Proxy setup failed: " + e);
    }
  }

  /** Create a dummy OkHttpClient that will fail when used */
  private OkHttpClient createFailingOkHttpClient(OkHttpClient baseClient, String reason) {
    // Starts from baseClient so its settings stay, then adds an application interceptor that
    // throws for each call before any network access, carrying the reason in the message.
    OkHttpClient.Builder builder =
        baseClient != null ? baseClient.newBuilder() : new OkHttpClient.Builder();

    // 添加会立即失败的拦截器
    builder.addInterceptor(
        chain -> {
          throw new IOException("Network access blocked due to invalid proxy settings: " + reason);
        });

    return builder.build();
  }

  /** Create proxy OkHttpClient with specific config (with details) - enhanced security */
  public OkHttpClient getOkHttpClientWithProxy(OkHttpClient baseClient, ProxyConfig config) {
    // Reads only the given config and never touches the manager's own fields or preferences.
    try {
      if (config == null || config.type == ProxyType.NONE) {
        return baseClient != null ? baseClient : new OkHttpClient();
      }

      // 代理已配置但参数无效时，创建会失败的客户端
      if (isProxyConfigInvalid(config)) {
        getCurrentConfigDesc(config);
        return createFailingOkHttpClient(baseClient, "Invalid proxy configuration");
      }

      // 代理配置有效，正常使用代理
      Proxy.Type proxyType = config.type == ProxyType.HTTP ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
      // Validation above keeps config.port in range for the address constructor.
      Proxy proxy = new Proxy(proxyType, new InetSocketAddress(config.host, config.port));

      OkHttpClient.Builder builder =
          baseClient != null ? baseClient.newBuilder() : new OkHttpClient.Builder();

      builder.proxy(proxy);

      // Set authentication
      if (config.username != null && config.password != null) {
        // Unlike the no-config overload, this reads config.username and config.password when the
        // 407 challenge arrives, not when the client is built.
        builder.proxyAuthenticator(
            (route, response) -> {
              try {
                String credential = Credentials.basic(config.username, config.password);
                return response
                    .request()
                    .newBuilder()
                    .header("Proxy-Authorization", credential)
                    .build();
              } catch (Exception e) {
                // Returning null tells OkHttp not to retry, so the 407 response goes back to the
                // caller.
                return null;
              }
            });
      }

      return builder.build();

    } catch (Exception e) {
      // 发生异常时返回会失败的客户端
      return createFailingOkHttpClient(baseClient, "Proxy setup failed: " + e);
    }
  }

  /** Configure Netty Pipeline to use proxy with enhanced security control */
  public void configureNettyProxy(ChannelPipeline pipeline) {
    // A null pipeline is left alone and nothing is added.
    if (pipeline == null) {
      return;
    }

    try {
      // Each proxy handler is added first in the pipeline so it handles the outbound connect
      // before any other handler.
      switch (proxyType) {
        case HTTP:
          // 代理已配置但参数无效时，添加阻断处理器
          if (isProxyConfigInvalid()) {
            getCurrentConfigDesc();
            addFailingHandler(pipeline, "http_proxy");
            return;
          }

          // 代理配置有效，正常使用代理
          InetSocketAddress httpProxyAddress = new InetSocketAddress(proxyHost, proxyPort);
          // Credentials are null when the stored user or password keys are missing, because
          // loadConfig decodes with null defaults; then the handler is added without
          // authentication.
          if (proxyUsername != null && proxyPassword != null) {
            pipeline.addFirst(
                "http_proxy", new HttpProxyHandler(httpProxyAddress, proxyUsername, proxyPassword));
          } else {
            pipeline.addFirst("http_proxy", new HttpProxyHandler(httpProxyAddress));
          }
          break;

        case SOCKS5:
          // 代理已配置但参数无效时，添加阻断处理器
          if (isProxyConfigInvalid()) {
            getCurrentConfigDesc();
            addFailingHandler(pipeline, "socks5_proxy");
            return;
          }

          // 代理配置有效，正常使用代理
          InetSocketAddress socksProxyAddress = new InetSocketAddress(proxyHost, proxyPort);
          // Same credential rule as HTTP, applied to the SOCKS5 handler.
          if (proxyUsername != null && proxyPassword != null) {
            pipeline.addFirst(
                "socks5_proxy",
                new Socks5ProxyHandler(socksProxyAddress, proxyUsername, proxyPassword));
          } else {
            pipeline.addFirst("socks5_proxy", new Socks5ProxyHandler(socksProxyAddress));
          }
          break;

        case NONE:
        default:
          // 不配置代理
          break;
      }

    } catch (Exception e) {
      // 发生异常时添加阻断处理器
      if (pipeline != null) {
        // Uses a name distinct from the two proxy handler names, for a pipeline that does not yet
        // hold one of those.
        addFailingHandler(pipeline, "failed_proxy");
      }
    }
  }

  /** Add failing handler to block all network activity */
  private void addFailingHandler(ChannelPipeline pipeline, String proxyName) {
    // Overrides only connect and fails its promise without passing it on, so the channel never
    // connects while other outbound operations pass through unchanged.
    pipeline.addFirst(
        proxyName,
        new ChannelOutboundHandlerAdapter() {
          @Override
          public void connect(
              ChannelHandlerContext ctx,
              SocketAddress remoteAddress,
              SocketAddress localAddress,
              ChannelPromise promise)
              throws Exception {
            // 阻断所有连接尝试
            promise.setFailure(
                new ProxyConnectException("Proxy connection failed due to invalid configuration"));
          }
        });
  }

  /** Check whether the current proxy configuration is invalid */
  private boolean isProxyConfigInvalid() {
    // 检查配置是否无效
    return TextUtils.isEmpty(proxyHost) || proxyPort <= 0 || proxyPort > 65535;
  }

  /** Check whether the given proxy configuration is invalid */
  private boolean isProxyConfigInvalid(ProxyConfig config) {
    // A missing config counts as invalid.
    if (config == null) {
      return true;
    }
    // Valid ports are 1 to 65535; port 0 or 70000 is rejected, as is a null or empty host.
    return TextUtils.isEmpty(config.host) || config.port <= 0 || config.port > 65535;
  }

  /**
   * Get current configuration info (for debugging)
   *
   * @return String containing current configuration info
   */
  @SuppressLint("DefaultLocale")
  private String getCurrentConfigDesc() {
    // Gives "No Proxy" for NONE, else type, host:port, user and password, such as "HTTP host:8080
    // u p", with null shown as "null".
    if (proxyType == ProxyType.NONE) {
      return "No Proxy";
    }

    return String.format(
        "%s %s:%d %s %s",
        proxyType.name(), proxyHost, proxyPort, proxyUsername, proxyPassword);
  }

  /**
   * Get specified configuration info (for debugging)
   *
   * @param config Configuration object
   * @return String containing configuration info
   */
  @SuppressLint("DefaultLocale")
  private String getCurrentConfigDesc(ProxyConfig config) {
    // Same format as the no-argument version, built from the given config; config must not be
    // null.
    if (config.type == ProxyType.NONE) {
      return "No Proxy";
    }

    return String.format(
        "%s %s:%d %s %s",
        config.type.name(), config.host, config.port, config.username, config.password);
  }

  /**
   * Reads preferences, not the in-memory fields; missing keys give an empty host, port 0 and empty
   * credentials.
   */
  public ProxyConfig getConfig(ProxyType type) {
    if (type == null || type == ProxyType.NONE) {
      return new ProxyConfig(ProxyType.NONE, "", 0, "", "");
    }

    String host =
        preferences.getString(type == ProxyType.HTTP ? KEY_HTTP_HOST : KEY_SOCKS_HOST, "");
    int port = preferences.getInt(type == ProxyType.HTTP ? KEY_HTTP_PORT : KEY_SOCKS_PORT, 0);
    String username =
        decrypt(preferences.getString(type == ProxyType.HTTP ? KEY_HTTP_USER : KEY_SOCKS_USER, ""));
    String password =
        decrypt(preferences.getString(type == ProxyType.HTTP ? KEY_HTTP_PWD : KEY_SOCKS_PWD, ""));

    return new ProxyConfig(type, host, port, username, password);
  }

  /**
   * Accepts any stored host that is not empty and any port above 0; a port of 70000 passes here,
   * and the getters then block it as invalid.
   */
  public boolean hasConfig(ProxyType type) {
    if (type == null || type == ProxyType.NONE) {
      return false;
    }

    String host =
        preferences.getString(type == ProxyType.HTTP ? KEY_HTTP_HOST : KEY_SOCKS_HOST, null);
    int port = preferences.getInt(type == ProxyType.HTTP ? KEY_HTTP_PORT : KEY_SOCKS_PORT, 0);

    return host != null && !host.isEmpty() && port > 0;
  }

  /** Get current proxy configuration */
  public ProxyConfig getCurrentConfig() {
    // Nulls become empty strings, so callers get a copy with no null text fields.
    return new ProxyConfig(
        proxyType,
        proxyHost != null ? proxyHost : "",
        proxyPort,
        proxyUsername != null ? proxyUsername : "",
        proxyPassword != null ? proxyPassword : "");
  }

  /**
   * Returns the same instance on every call.
   */
  public ProxyConfig getInnerConfig() {
    return innerProxy;
  }

  /** Encrypt sensitive data (simple Base64 encoding, better to use real encryption in production) */
  private String encrypt(String value) {
    // Encodes the platform default charset bytes as Base64 on one line; null passes through as
    // null.
    return value != null ? android.util.Base64.encodeToString(value.getBytes(), Base64.NO_WRAP) : null;
  }

  /** Decrypt sensitive data */
  private String decrypt(String value) {
    // Reverses encrypt; an empty string decodes to an empty string and null stays null.
    return value != null ? new String(android.util.Base64.decode(value, Base64.NO_WRAP)) : null;
  }

  /** Clear current proxy configuration */
  private void clearConfig() {
    // proxyType is left as it is; only host, port and credentials are reset.
    proxyHost = null;
    proxyPort = 0;
    proxyUsername = null;
    proxyPassword = null;
  }

  /** Load current proxy configuration */
  private void loadCurrentConfig() {
    // The stored value must be an enum constant name, as written by saveCurrentConfig.
    String typeStr = preferences.getString(KEY_CURRENT_TYPE, ProxyType.NONE.name());
    proxyType = ProxyType.valueOf(typeStr);

    // For NONE the fields stay at their defaults of null and 0.
    if (proxyType != ProxyType.NONE) {
      loadConfig(proxyType);
    }
  }

  /** Save current proxy type */
  private void saveCurrentConfig() {
    // apply writes in the background, unlike the commit in updateConfig.
    preferences.edit().putString(KEY_CURRENT_TYPE, proxyType.name()).apply();
  }

  /** Load configuration of specified type */
  private void loadConfig(ProxyType type) {
    String hostKey;
    String portKey;
    String userKey;
    String pwdKey;

    // Every type other than HTTP selects the SOCKS keys.
    if (type == ProxyType.HTTP) {
      hostKey = KEY_HTTP_HOST;
      portKey = KEY_HTTP_PORT;
      userKey = KEY_HTTP_USER;
      pwdKey = KEY_HTTP_PWD;
    } else {
      hostKey = KEY_SOCKS_HOST;
      portKey = KEY_SOCKS_PORT;
      userKey = KEY_SOCKS_USER;
      pwdKey = KEY_SOCKS_PWD;
    }

    this.proxyHost = preferences.getString(hostKey, "");
    this.proxyPort = preferences.getInt(portKey, 0);
    // Defaults are null here, unlike the "" in getConfig, so missing credentials leave the fields
    // null and the handlers and clients skip authentication.
    this.proxyUsername = decrypt(preferences.getString(userKey, null));
    this.proxyPassword = decrypt(preferences.getString(pwdKey, null));
  }

  /** Install a default Authenticator that supplies the current proxy credentials */
  private void applyProxySettings() {
    try {
      // Clears the default first, so for NONE or missing credentials no default Authenticator
      // remains.
      Authenticator.setDefault(null);
      if (proxyType != ProxyType.NONE && proxyUsername != null && proxyPassword != null) {
        Authenticator auth =
            new Authenticator() {
              @Override
              public PasswordAuthentication getPasswordAuthentication() {
                // Reads proxyType and the credential fields when asked, so later changes to them
                // show up without reinstalling.
                if (proxyType != ProxyType.NONE) {
                  return new PasswordAuthentication(
                      proxyUsername, proxyPassword.toCharArray());
                }
                return null;
              }
            };
        Authenticator.setDefault(auth);
      }
    } catch (Exception error) {
      // ignore
    }
  }

  public InputStream getProxiedInputStream(String url) {
    try {
      // With no proxy the stream is opened directly from the URL.
      if (proxyType == ProxyType.NONE) {
        return new URL(url).openStream();
      }

      HttpURLConnection connection = getHttpURLConnectionWithProxy(url);
      // A blocking connection throws IOException here, which the catch turns into null.
      return connection.getInputStream();

    } catch (Exception e) {
      // Any failure, including a bad URL, an invalid proxy or an I/O error, returns null instead
      // of throwing.
      return null;
    }
  }
}
