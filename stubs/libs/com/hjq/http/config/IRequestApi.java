// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): a request: the path below the server's host.
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
