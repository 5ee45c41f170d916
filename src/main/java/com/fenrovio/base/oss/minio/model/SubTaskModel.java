/*
 * Mutable holder for one part of a chunked upload. It records where the part starts in the local
 * file (offset), its index and size, the target bucket, object key and endpoint, the upload id it
 * belongs to, and the etag recorded for it. A CountDownLatch can be attached with setLatch and
 * read back. taskKey is set only by the constructor, and all fields are public, so they can also
 * be read directly.
 */
package com.fenrovio.base.oss.minio.model;

import java.util.concurrent.CountDownLatch;

public class SubTaskModel {
    public long offset;
    public String localPath;
    public String endpointUrl;
    public String objectKey;
    public String bucket;
    public int partIndex;
    public long fileSize;
    /**
     * The latch is stored by reference, so parts given the same latch share one counter.
     */
    public CountDownLatch latch;
    public String taskKey;
    public String uploadId;
    public String mimeType;
    /**
     * etag stays null until setEtag is called.
     */
    public String etag;

    public SubTaskModel(String taskKey){
        this.taskKey = taskKey;
    }

    public String getUploadId() {
        return uploadId;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public void setLatch(CountDownLatch latch){
        this.latch = latch;
    }

    public long getOffset() {
        return offset;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setOffset(long offset){
        this.offset = offset;
    }

    public void setLocalPath(String localPath){
        this.localPath = localPath;
    }

    public void setEndpointUrl(String endpointUrl){
        this.endpointUrl = endpointUrl;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getBucket() {
        return bucket;
    }

    public void setObjectKey(String file){
        this.objectKey = file;
    }

    public void setBucket(String bucket){
        this.bucket = bucket;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(int partIndex){
        this.partIndex = partIndex;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMimeType(String mimeType){
        this.mimeType = mimeType;
    }

    public String getEtag() {
        return etag;
    }

    public void setUploadId(String uploadId){
        this.uploadId = uploadId;
    }

    public void setEtag(String etag){
        this.etag = etag;
    }

}
