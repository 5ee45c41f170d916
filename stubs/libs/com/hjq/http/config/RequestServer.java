// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): a server given by its host URL.
package com.hjq.http.config;

public class RequestServer implements IRequestServer {

    private final String mHost;

    public RequestServer(String host) {
        mHost = host;
    }

    @Override
    public String getHost() {
        return mHost;
    }

    @Override
    public String toString() {
        return mHost;
    }
}
