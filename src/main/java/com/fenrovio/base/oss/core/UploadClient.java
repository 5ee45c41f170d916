/*
 * Holds upload settings built once by its Builder: a dispatcher, connect and read timeouts, a
 * retry count and interceptor lists, plus an ExchangeFinder that records uploaders by tag.
 * newUploader delegates to RealBaseUploader.createUploader, which picks the uploader and registers
 * it with this client's ExchangeFinder, so every uploader created here shares one dispatcher and
 * one interceptor list.
 */
package com.fenrovio.base.oss.core;

import com.fenrovio.base.oss.core.internal.ExchangeFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadClient {
    public UploadDispatcher dispatcher;
    public int connectTimeout;
    public int readTimeout;
    public List interceptors;
    public List networkInterceptors;
    public int maxRetries;
    public ExchangeFinder exchangeFinder;

    /**
     * Copies the builder's list references, not the lists, so interceptors added to the builder
     * after build also appear in this client.
     */
    public UploadClient(Builder builder) {
        this.dispatcher = Builder.getDispatcher(builder);
        this.connectTimeout = Builder.getConnectTimeout(builder);
        this.readTimeout = Builder.getReadTimeout(builder);
        this.maxRetries = Builder.getMaxRetries(builder);
        this.interceptors = Builder.getInterceptors(builder);
        this.networkInterceptors = Builder.getNetworkInterceptors(builder);
        // A fresh ExchangeFinder for each client, so tag registrations are kept separately per
        // client.
        this.exchangeFinder = new ExchangeFinder();
    }

    public UploadDispatcher getDispatcher() {
        return dispatcher;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public List getInterceptors() {
        return interceptors;
    }

    public Uploader newUploader(UploadModel model) {
        return RealBaseUploader.createUploader(this, model);
    }

    public ExchangeFinder getExchangeFinder() {
        return exchangeFinder;
    }

    /**
     * Defaults are a new dispatcher, 10*1000 connect and read timeouts, 3 retries and empty
     * interceptor lists; setters return the builder for chaining.
     */
    public static class Builder {
        public UploadDispatcher dispatcher;
        public int connectTimeout;
        public int readTimeout;
        public List interceptors;
        public List networkInterceptors;
        public int maxRetries;

        public Builder() {
            dispatcher = new UploadDispatcher();
            connectTimeout = 10 * 1000;
            readTimeout = 10 * 1000;
            maxRetries = 3;
            interceptors = new ArrayList();
            networkInterceptors = new CopyOnWriteArrayList();
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public static UploadDispatcher getDispatcher(Builder builder) {
            return builder.dispatcher;
        }

        public static int getConnectTimeout(Builder builder) {
            return builder.connectTimeout;
        }

        public static int getReadTimeout(Builder builder) {
            return builder.readTimeout;
        }

        public static int getMaxRetries(Builder builder) {
            return builder.maxRetries;
        }

        public static List getInterceptors(Builder builder) {
            return builder.interceptors;
        }

        public static List getNetworkInterceptors(Builder builder) {
            return builder.networkInterceptors;
        }

        /**
         * Interceptors are kept in insertion order in the list that each upload copies to build
         * its chain.
         */
        public Builder addInterceptor(UploadInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public UploadClient build() {
            return new UploadClient(this);
        }
    }
}
