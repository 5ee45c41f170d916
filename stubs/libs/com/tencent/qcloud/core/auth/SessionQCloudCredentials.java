// Stand-in for the Tencent COS Android SDK (not served): STS session credentials; nothing signs with them here.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long beginTime, long expiredTime) {
    }
}
