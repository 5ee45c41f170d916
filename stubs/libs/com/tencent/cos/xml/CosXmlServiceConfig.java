// Stand-in for Tencent COS (com.tencent.cos.xml, not served): the service settings (region, https, acceleration).
package com.tencent.cos.xml;

public final class CosXmlServiceConfig {

    private final String mRegion;
    private final boolean mHttps;
    private final boolean mAccelerate;

    private CosXmlServiceConfig(Builder builder) {
        mRegion = builder.mRegion;
        mHttps = builder.mHttps;
        mAccelerate = builder.mAccelerate;
    }

    public static final class Builder {
        private String mRegion;
        private boolean mHttps = true;
        private boolean mAccelerate;

        public Builder setRegion(String region) {
            mRegion = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            mHttps = https;
            return this;
        }

        public Builder setAccelerate(boolean accelerate) {
            mAccelerate = accelerate;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
