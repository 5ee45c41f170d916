package com.dradario.network.entity;

import java.util.List;

/** The TCP race winner ("host:port") and every TCP address of the list. */
public class RaceTcpResultEntity {
    private String url;
    private List<String> urlList;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
