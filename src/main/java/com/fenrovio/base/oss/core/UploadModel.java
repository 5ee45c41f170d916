/*
 * Describes one upload: its credentials, where it goes, which local file to send and the tag that
 * names it. Builder collects the values, build() copies them into a new UploadModel, and the
 * chainable setters on UploadModel can change them afterwards. The tag is the key that
 * ExchangeFinder, the interceptor and every UploadCallback event use for this upload. Because each
 * field is public, code may also read or assign it directly and skip the builder's checks.
 */
package com.fenrovio.base.oss.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable after construction; the setters return this so calls can be chained, but path, tag and
 * params have no setter here and are changed only through the builder or the public fields.
 */
public class UploadModel {
    /**
     * Holds the builder's type, "0" unless changed; Utils.toCode only maps "0" through "3", and
     * any other value yields "".
     */
    public String type;
    public String path;
    public String objectKey;
    /**
     * Key under which ExchangeFinder stores and hands back this upload's exchange, and the first
     * argument of every callback event.
     */
    public String tag;
    public String accessKey;
    public String accessKeySecret;
    public String securityToken;
    public String endPoint;
    public String bucket;
    public String domain;
    public String alias;
    public boolean multipart;
    public String contentType;
    /**
     * Raw map that may hold a "path" entry; AliUploader reads that entry as a String and prefers
     * it over the path field.
     */
    public Map params;

    /**
     * Copies each builder field without validation; a null builder throws NullPointerException on
     * the first access.
     */
    public UploadModel(Builder builder) {
        this.type = Builder.getType(builder);
        this.path = Builder.getPath(builder);
        this.objectKey = Builder.getObjectKey(builder);
        this.tag = Builder.getTag(builder);
        this.accessKey = Builder.getAccessKey(builder);
        this.accessKeySecret = Builder.getAccessKeySecret(builder);
        this.securityToken = Builder.getSecurityToken(builder);
        this.endPoint = Builder.getEndPoint(builder);
        this.bucket = Builder.getBucket(builder);
        this.domain = Builder.getDomain(builder);
        this.alias = Builder.getAlias(builder);
        this.multipart = Builder.getMultipart(builder);
        this.contentType = Builder.getContentType(builder);
        // Only the map reference is copied, so the model and its builder share one map: addParam
        // calls made after build() also show up in this model.
        this.params = Builder.getParams(builder);
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getAlias() {
        return alias;
    }

    public String getPath() {
        return path;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getType() {
        return type;
    }

    public Map getParams() {
        return params;
    }

    public String getDomain() {
        return domain;
    }

    public String getTag() {
        return tag;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /**
     * Replaces the value in place and returns the same instance, so a model already handed to an
     * uploader sees the change.
     */
    public UploadModel setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public UploadModel setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
        return this;
    }


    public UploadModel setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public UploadModel setMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public UploadModel setEndPoint(String endPoint) {
        this.endPoint = endPoint;
        return this;
    }

    public UploadModel setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public UploadModel setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public UploadModel setObjectKey(String objectKey) {
        this.objectKey = objectKey;
        return this;
    }

    public UploadModel setType(String type) {
        this.type = type;
        return this;
    }

    public UploadModel setDomain(String domain) {
        this.domain = domain;
        return this;
    }



    public UploadModel setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    /**
     * Only path, objectKey, tag and type have builder setters; credentials, endPoint, bucket and
     * the other fields must be assigned directly on the public fields.
     */
    public static class Builder {
        public String path;
        public String objectKey;
        public String tag;
        public String accessKey;
        public String accessKeySecret;
        public String securityToken;
        public String endPoint;
        public String bucket;
        public String domain;
        public String alias;
        public boolean multipart;
        public String contentType;
        /**
         * A fresh map for each builder, so params is never null unless the public field is
         * reassigned.
         */
        public Map params = new HashMap();
        /**
         * Default type when neither setType nor withType is called.
         */
        public String type = "0";

        /**
         * Static accessors used only by the UploadModel constructor to read each builder field.
         */
        public static String getType(Builder builder) {
            return builder.type;
        }

        public static String getPath(Builder builder) {
            return builder.path;
        }

        public static String getAlias(Builder builder) {
            return builder.alias;
        }

        public static boolean getMultipart(Builder builder) {
            return builder.multipart;
        }

        public static String getContentType(Builder builder) {
            return builder.contentType;
        }

        public static Map getParams(Builder builder) {
            return builder.params;
        }

        public static String getObjectKey(Builder builder) {
            return builder.objectKey;
        }

        public static String getTag(Builder builder) {
            return builder.tag;
        }

        public static String getAccessKey(Builder builder) {
            return builder.accessKey;
        }

        public static String getAccessKeySecret(Builder builder) {
            return builder.accessKeySecret;
        }

        public static String getSecurityToken(Builder builder) {
            return builder.securityToken;
        }

        public static String getEndPoint(Builder builder) {
            return builder.endPoint;
        }

        public static String getBucket(Builder builder) {
            return builder.bucket;
        }

        public static String getDomain(Builder builder) {
            return builder.domain;
        }

        /**
         * A repeated key replaces the earlier value, as HashMap.put does; the key "path" overrides
         * the local file AliUploader sends.
         */
        public Builder addParam(String key, Object value) {
            this.params.put(key, value);
            return this;
        }

        /**
         * Each call makes a new model, but every model built this way shares the builder's params
         * map.
         */
        public UploadModel build() {
            return new UploadModel(this);
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setObjectKey(String objectKey) {
            this.objectKey = objectKey;
            return this;
        }

        /**
         * Runs the same null and empty checks as setType.
         */
        public Builder withType(String type) {
            this.setType(type);
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Declared final so withType always gets these checks; assigning the public type field
         * directly skips them.
         */
        public final Builder setType(String type) {
            if (type == null) throw new NullPointerException("type == null");
            // An empty string is rejected here, so a type set through this method is never empty.
            if (type.length() == 0) throw new IllegalArgumentException("type.length() == 0");
            this.type = type;
            return this;
        }


    }
}
