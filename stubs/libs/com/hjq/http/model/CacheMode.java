// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): cache policy of a server; this stand-in does not cache.
package com.hjq.http.model;

public enum CacheMode {
    DEFAULT
}
