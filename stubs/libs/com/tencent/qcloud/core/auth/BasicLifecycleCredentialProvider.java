// Stand-in for the Tencent COS Android SDK (not served): the base of the app's credential provider. The COS stand-in
// uploads to the app's own server with the app's token, so it never asks the provider for credentials.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;
}
