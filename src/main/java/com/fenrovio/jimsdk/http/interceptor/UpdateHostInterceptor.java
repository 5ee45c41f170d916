package com.fenrovio.jimsdk.http.interceptor;

import android.text.TextUtils;

import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.SpManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * With a merged node list (OssInfo.isMerge), the API host can change after the client was built:
 * each request is sent to the host of the current boot info's URL.
 */
public class UpdateHostInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        if (bootInfo == null || bootInfo.getConfigInfo() == null || TextUtils.isEmpty(bootInfo.getConfigInfo().getUrl())) {
            return chain.proceed(request);
        }
        HttpUrl current = HttpUrl.parse(bootInfo.getConfigInfo().getUrl());
        if (current == null || current.host().equals(request.url().host()) && current.port() == request.url().port()) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(current.scheme())
                .host(current.host())
                .port(current.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
