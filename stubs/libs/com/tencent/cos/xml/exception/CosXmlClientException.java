// Stand-in for Tencent COS (com.tencent.cos.xml, not served): a failure on the client side (no file, no server, I/O).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
