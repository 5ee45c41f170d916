// Stand-in for the Tencent COS Android SDK (not served): upload options (uploads are always one request here).
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public final boolean forceSimpleUpload;

    private TransferConfig(Builder builder) {
        this.forceSimpleUpload = builder.forceSimpleUpload;
    }

    public static class Builder {
        private boolean forceSimpleUpload;

        public Builder setForceSimpleUpload(boolean forceSimpleUpload) {
            this.forceSimpleUpload = forceSimpleUpload;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
