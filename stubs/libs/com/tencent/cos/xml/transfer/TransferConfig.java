// Stand-in for Tencent COS (com.tencent.cos.xml, not served): upload settings; every upload here is one request.
package com.tencent.cos.xml.transfer;

public final class TransferConfig {

    private final boolean mForceSimpleUpload;

    private TransferConfig(boolean forceSimpleUpload) {
        mForceSimpleUpload = forceSimpleUpload;
    }

    public static final class Builder {
        private boolean mForceSimpleUpload;

        public Builder setForceSimpleUpload(boolean forceSimpleUpload) {
            mForceSimpleUpload = forceSimpleUpload;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(mForceSimpleUpload);
        }
    }
}
