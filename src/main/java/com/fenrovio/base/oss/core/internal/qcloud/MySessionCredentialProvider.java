/*
 * Builds COS session credentials from the access key, secret and security token held by the upload
 * model, each time the base provider asks for new ones. The start time is the current time in
 * seconds and the expiry is one hour later.
 */
package com.fenrovio.base.oss.core.internal.qcloud;

import com.fenrovio.base.oss.core.UploadModel;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

/**
 * COS credentials from the STS token the upload model carries (valid one hour from now).
 */
public class MySessionCredentialProvider extends BasicLifecycleCredentialProvider {

    private final UploadModel model;

    public MySessionCredentialProvider(UploadModel model) {
        this.model = model;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        // Milliseconds are divided down to seconds, the unit the credential times use. For
        // example, 5,000,999 ms gives a start of 5,000 and an expiry of 8,600.
        long now = System.currentTimeMillis() / 1000;
        return new SessionQCloudCredentials(model.getAccessKey(), model.getAccessKeySecret(),
                model.getSecurityToken(), now, now + 3600);
    }
}
