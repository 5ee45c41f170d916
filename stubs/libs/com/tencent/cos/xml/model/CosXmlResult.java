// Stand-in for Tencent COS (com.tencent.cos.xml, not served): a finished upload: where the file can be fetched and the
// server's status line.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
    public String httpMessage;
}
