/*
 * Connects Glide to CustomGlideStreamFetcher. The Factory creates loaders that share one
 * Call.Factory, and each loader accepts every GlideUrl and gives it a new fetcher bound to that
 * URL.
 */
package com.fenrovio.jimsdk.imageloader.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

public class CustomUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    public final Call.Factory callFactory;

    public CustomUrlLoader(Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // A fresh fetcher is built for every load, since the fetcher holds per-request state such
        // as the call, callback and stream.
        return new LoadData<>(model, new CustomGlideStreamFetcher(callFactory, model));
    }

    /**
     * Accepts every GlideUrl without any filtering, so each one reaches CustomGlideStreamFetcher.
     */
    @Override
    public boolean handles(GlideUrl model) {
        //此处也可以对特定的URL做过滤
        return true;
    }


    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        public final Call.Factory callFactory;

        public Factory(Call.Factory client) {
            this.callFactory = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CustomUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
        }
    }
}
