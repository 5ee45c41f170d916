// Stand-in for Tencent COS (com.tencent.cos.xml, not served): bytes sent so far and in total.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
