/*
 * Data class shaped for Gson parsing, holding app identity, a ping interval, a merge flag, client
 * certificate strings, a URL, an id-exists flag, and HTTP and TCP endpoint groups. Gson fills the
 * fields by reflection, using the keys from @SerializedName where they are given and the field
 * names elsewhere, and @Keep stops code shrinking from removing or renaming those fields. Each
 * endpoint group holds separate IP and DNS lists of NodeInfo.
 */
package com.fenrovio.jimsdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.fenrovio.jimsdk.race.model.NodeInfo;

import java.io.Serializable;
import java.util.List;

@Keep
public class OssInfo {
    private String version;
    private String appKey;
    private String appName;
    /**
     * Gson reads this from the key in the annotation, not from the field name, so renaming the
     * field is harmless but changing the key breaks parsing; it is 0 if the key is missing.
     */
    @SerializedName("ping_interval_second")
    private int interval;
    /**
     * Mapped from its own key like interval; because the boolean field is named isMerge, its
     * accessors are isMerge and setMerge.
     */
    @SerializedName("is_merge_version")
    private boolean isMerge;
    /**
     * Certificate material kept as strings; toString reports only whether each one is null or
     * empty, never its content.
     */
    private String clientCer;
    private String clientP12;
    private String clientKey;
    private String url;
    private boolean idExist;
    /**
     * Null when the endpoints key is absent, so callers must check it before reaching into http or
     * tcp.
     */
    private EndpointsBean endpoints;

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getClientCer() {
        return clientCer;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getClientP12() {
        return clientP12;
    }

    public EndpointsBean getEndpoints() {
        return endpoints;
    }

    public int getInterval() {
        return interval;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public boolean isIdExist() {
        return idExist;
    }

    public boolean isMerge() {
        return isMerge;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClientCer(String clientCer) {
        this.clientCer = clientCer;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setClientP12(String clientP12) {
        this.clientP12 = clientP12;
    }

    public void setEndpoints(EndpointsBean endpoints) {
        this.endpoints = endpoints;
    }

    public void setIdExist(boolean idExist) {
        this.idExist = idExist;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMerge(boolean merge) {
        isMerge = merge;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // TextUtils.isEmpty treats null and a zero-length string alike, so both print as empty;
        // endpoints prints through the nested toString calls down to each NodeInfo list.
        return "OssInfo{" +
                "version='" + version + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appName='" + appName + '\'' +
                ", clientCer='" + (TextUtils.isEmpty(clientCer) ? "empty" : "not-empty") + '\'' +
                ", clientP12='" + (TextUtils.isEmpty(clientP12) ? "empty" : "not-empty") + '\'' +
                ", clientKey='" + (TextUtils.isEmpty(clientKey) ? "empty" : "not-empty") + '\'' +
                ", url='" + url + '\'' +
                ", idExist=" + idExist +
                ", endpoints=" + endpoints +
                '}';
    }

    /**
     * Holds two endpoint sets, http and tcp, and each is null if its key is absent.
     */
    @Keep
    public static class EndpointsBean implements Serializable {

        private EndpointBean http;
        private EndpointBean tcp;

        public EndpointBean getHttp() {
            return http;
        }

        public EndpointBean getTcp() {
            return tcp;
        }

        public void setHttp(EndpointBean http) {
            this.http = http;
        }

        public void setTcp(EndpointBean tcp) {
            this.tcp = tcp;
        }

        @Override
        public String toString() {
            return "EndpointsBean{" +
                    "http=" + http +
                    ", tcp=" + tcp +
                    '}';
        }

        @Keep
        public static class EndpointBean implements Serializable {
            /**
             * Gson fills both lists from keys named after these fields; either list may be null,
             * or empty if the JSON holds an empty array.
             */
            private List<NodeInfo> ipList;
            private List<NodeInfo> dnsList;

            public List<NodeInfo> getDnsList() {
                return dnsList;
            }

            public List<NodeInfo> getIpList() {
                return ipList;
            }

            public void setDnsList(List<NodeInfo> dnsList) {
                this.dnsList = dnsList;
            }

            public void setIpList(List<NodeInfo> ipList) {
                this.ipList = ipList;
            }

            @Override
            public String toString() {
                return "EndpointBean{" +
                        "ipList=" + ipList +
                        ", dnsList=" + dnsList +
                        '}';
            }
        }
    }
}
