// Stand-in for the Tencent COS Android SDK (not served): temporary credentials.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
}
