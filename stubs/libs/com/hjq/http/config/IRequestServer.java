// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): a server: its host, cache settings and client.
package com.hjq.http.config;

import com.hjq.http.model.CacheMode;

public interface IRequestServer extends IRequestClient {
    String getHost();

    default CacheMode getCacheMode() {
        return CacheMode.DEFAULT;
    }

    default long getCacheTime() {
        return Long.MAX_VALUE;
    }
}
