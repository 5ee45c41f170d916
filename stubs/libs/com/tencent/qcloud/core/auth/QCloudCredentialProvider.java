// Stand-in for the Tencent COS Android SDK (not served): the source of request credentials.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
}
