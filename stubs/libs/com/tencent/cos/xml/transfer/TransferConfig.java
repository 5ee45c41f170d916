// Stand-in for Tencent COS (com.tencent.cos.xml, not served): upload settings; every upload here is one request, so none is kept.
package com.tencent.cos.xml.transfer;

public final class TransferConfig {

    private TransferConfig() {
    }

    public static final class Builder {

        public Builder setForceSimpleUpload(boolean forceSimpleUpload) {
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
