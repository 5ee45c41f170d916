// Stand-in for Tencent COS (com.tencent.cos.xml, not served): the service settings (region, https, acceleration); the
// uploads here go to the app's own server, so none of them is kept.
package com.tencent.cos.xml;

public final class CosXmlServiceConfig {

    private CosXmlServiceConfig() {
    }

    public static final class Builder {

        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public Builder setAccelerate(boolean accelerate) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
