// Stand-in for the Tencent COS Android SDK (not served): an error answer of the storage server.
package com.tencent.qcloud.core.common;

public class QCloudServiceException extends Exception {

    public QCloudServiceException(String message) {
        super(message);
    }
}
