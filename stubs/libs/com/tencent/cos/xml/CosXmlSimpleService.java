// Stand-in for Tencent COS (com.tencent.cos.xml, not served): the service a TransferManager uploads through. Uploads go
// to the app's own server (the host and client set up in EasyConfig, whose interceptors add the
// token), so neither the settings nor the credential provider it is given are used.
package com.tencent.cos.xml;

import android.content.Context;

public class CosXmlSimpleService {

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, Object credentialProvider) {
    }
}
