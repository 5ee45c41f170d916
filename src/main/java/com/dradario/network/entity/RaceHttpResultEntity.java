package com.dradario.network.entity;

import com.fenrovio.jimsdk.model.ConfigInfo;

import java.util.List;

/**
 * The system config an HTTP node answers (/biz/system/v2/getSystemConfig, the fields of ConfigInfo),
 * with the winning HTTP base URL and every HTTP address of the list.
 */
public class RaceHttpResultEntity extends ConfigInfo {
    private List<String> urlList;
    private String captchaChannel;

    public String getCaptchaChannel() {
        return captchaChannel;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
