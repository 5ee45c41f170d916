// Stand-in for the Tencent COS Android SDK (not served): region and scheme of the bucket hosts.
package com.tencent.cos.xml;

/**
 * The host is "bucket.cos.region.myqcloud.com" (or the accelerate domain). The system property
 * "cos.endpoint" (for example http://127.0.0.1:8080) replaces scheme and host, so runs and tests
 * talk to this machine.
 */
public class CosXmlServiceConfig {

    public final String region;
    public final boolean https;
    public final boolean accelerate;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
        this.accelerate = builder.accelerate;
    }

    public String objectUrl(String bucket, String key) {
        String path = "/" + (key.startsWith("/") ? key.substring(1) : key);
        String endpoint = System.getProperty("cos.endpoint");
        if (endpoint != null && !endpoint.isEmpty()) {
            return endpoint + "/" + bucket + path;
        }
        String host = accelerate ? bucket + ".cos.accelerate.myqcloud.com" : bucket + ".cos." + region + ".myqcloud.com";
        return (https ? "https://" : "http://") + host + path;
    }

    public static class Builder {
        private String region;
        private boolean https = true;
        private boolean accelerate;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setAccelerate(boolean accelerate) {
            this.accelerate = accelerate;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
