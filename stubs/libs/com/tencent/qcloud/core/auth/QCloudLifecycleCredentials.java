// Stand-in for the Tencent COS Android SDK (not served): temporary credentials with a validity window.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    String getSecretId();

    String getSecretKey();

    String getToken();

    /**
     * "begin;end" in seconds, as COS signatures carry it.
     */
    String getKeyTime();

    boolean isValid();
}
