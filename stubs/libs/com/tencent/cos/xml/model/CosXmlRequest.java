// Stand-in for Tencent COS (com.tencent.cos.xml, not served): what is uploaded: object key and local file.
package com.tencent.cos.xml.model;

public class CosXmlRequest {

    public final String cosPath;
    public final String srcPath;

    public CosXmlRequest(String cosPath, String srcPath) {
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }
}
