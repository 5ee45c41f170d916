/*
 * Registers app-wide Glide components. SVG support decodes input streams into SVG objects and
 * transcodes them into PictureDrawable. Every GlideUrl-to-InputStream load goes through
 * CustomUrlLoader, backed by an OkHttpClient built here.
 */
package com.fenrovio.jimsdk.app;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;
import com.fenrovio.imsdk.BuildConfig;
import com.fenrovio.jimsdk.imageloader.glide.CustomUrlLoader;
import com.fenrovio.jimsdk.imageloader.glide.svg.SvgDecoder;
import com.fenrovio.jimsdk.imageloader.glide.svg.SvgDrawableTranscoder;

import java.io.InputStream;
import java.net.Proxy;

import okhttp3.OkHttpClient;

@GlideModule
public class CustomGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        //加载 svg 格式的加载监听
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // When the build flag FLAG_ON_ALIAS is set, Proxy.NO_PROXY makes OkHttp connect directly
        // and ignore any proxy configured on the device.
        if (BuildConfig.FLAG_ON_ALIAS) {
            //在 okhttp 中设置 proxy
            builder.proxy(Proxy.NO_PROXY);
        }
        // 替换默认实现 mUrlLoader
        registry.replace(GlideUrl.class, InputStream.class,
                new CustomUrlLoader.Factory(builder.build()));
    }

}
