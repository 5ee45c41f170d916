// Stand-in for Tencent COS (com.tencent.cos.xml, not served): the service a TransferManager uploads through. Uploads go
// to the app's own server (the host and client set up in EasyConfig, whose interceptors add the
// token), so the credential provider is kept but not used.
package com.tencent.cos.xml;

import android.content.Context;

public class CosXmlSimpleService {

    private final Context mContext;
    private final CosXmlServiceConfig mConfig;
    private final Object mCredentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, Object credentialProvider) {
        mContext = context;
        mConfig = config;
        mCredentialProvider = credentialProvider;
    }
}
