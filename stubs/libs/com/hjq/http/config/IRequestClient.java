// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): the OkHttp client a request goes through.
package com.hjq.http.config;

import com.hjq.http.EasyConfig;

import okhttp3.OkHttpClient;

public interface IRequestClient {
    default OkHttpClient getOkHttpClient() {
        return EasyConfig.getInstance().getClient();
    }
}
