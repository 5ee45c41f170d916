/*
 * Carries the outcome of a connectivity check: an overall success flag plus a list of per-step
 * results, each tagged with one of the numeric type codes declared on the nested result class.
 * Each result can also hold the checked url, a status code string and an elapsed time. getHideUrl
 * gives a masked form of that url for display. Both classes render themselves as JSON-shaped
 * strings, and the result list is passed to JsonHelper.
 */
package com.dradario.network.entity;

import android.text.TextUtils;

import com.dradario.network.util.JsonHelper;

import java.util.List;

public class CheckBaseEntity {
    
    /**
     * Not derived from resultList; the two are set independently, and nothing here ties this flag
     * to the entries' own success values.
     */
    private boolean success;
    private List<ConnectCheckResultEntity> resultList;

    public List<ConnectCheckResultEntity> getResultList() {
        return resultList;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setResultList(List<ConnectCheckResultEntity> resultList) {
        this.resultList = resultList;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return new StringBuilder(512)
                .append("{\"@class\":\"CheckBaseEntity\"")
                .append(",\"success\":").append(success)
                .append(",\"resultList\":").append(JsonHelper.toJsonArray(resultList))
                .append("}")
                .toString();
    }

    public static class ConnectCheckResultEntity {
        /**
         * These codes are stored in the type field and compared by value; they are static but not
         * final, so they cannot serve as switch case labels and any code may assign them.
         */
        public static int TYPE_NETWORK_SUCCESS_PERMISSIONS = 4097;
        public static int TYPE_NETWORK_SUCCESS_INTERNET = 4098;
        public static int TYPE_NETWORK_SUCCESS_CONNECT = 4099;
        public static int TYPE_NETWORK_FAIL_PERMISSIONS = 4113;
        public static int TYPE_NETWORK_FAIL_INTERNET = 4114;
        public static int TYPE_NETWORK_FAIL_CONNECT = 4115;
        public static int TYPE_DNS_SUCCESS_MAIN = 8193;
        public static int TYPE_DNS_SUCCESS_BACKUP = 8194;
        public static int TYPE_DNS_FAIL_MAIN = 8209;
        public static int TYPE_DNS_FAIL_BACKUP = 8210;
        public static int TYPE_NAV_SUCCESS_NORMAL = 12289;
        public static int TYPE_NAV_SUCCESS_FALLBACK = 12290;
        public static int TYPE_NAV_SUCCESS_GAMELIST = 12291;
        public static int TYPE_NAV_FAIL_NORMAL_DISABLED = 12305;
        public static int TYPE_NAV_FAIL_NORMAL_TIMEOUT = 12306;
        public static int TYPE_NAV_FAIL_NORMAL_STATE_CODE = 12307;
        public static int TYPE_NAV_FAIL_FALLBACK_DISABLED = 12308;
        public static int TYPE_NAV_FAIL_FALLBACK_TIMEOUT = 12309;
        public static int TYPE_NAV_FAIL_FALLBACK_STATE_CODE = 12310;
        public static int TYPE_NAV_FAIL_GAMELIST_DISABLED = 12311;
        public static int TYPE_NAV_FAIL_GAMELIST_TIMEOUT = 12312;
        public static int TYPE_NAV_FAIL_GAMELIST_STATE_CODE = 12313;
        public static int TYPE_SERVER_SUCCESS = 16385;
        public static int TYPE_SERVER_UNCONNECT = 16386;
        public static int TYPE_SERVER_KEY = 16387;


        private boolean success;
        private int type;
        private String url;
        /**
         * Kept as a String rather than a number, and toString prints it between quotes.
         */
        private String statusCode;
        /**
         * No unit is fixed here; it holds whatever the caller passes to setTimeConsuming.
         */
        private long timeConsuming;

        /**
         * The no-arg form leaves success false, type 0 and the other fields null or 0 until they
         * are set.
         */
        public ConnectCheckResultEntity() {
        }

        public ConnectCheckResultEntity(boolean success, int type) {
            this.success = success;
            this.type = type;
        }

        public String getHideUrl() {
            try {
                if (TextUtils.isEmpty(url)) {
                    return url;
                }
                String removeServerPort = url.replaceAll(":\\d+", "");
                if (removeServerPort.length() < 6) {
                    return removeServerPort;
                }
                return removeServerPort.substring(0, 3) + "***" + removeServerPort.substring(removeServerPort.length() - 3);
            } catch (Exception e) {
                e.printStackTrace();
                return url;
            }
        }

        public String getStatusCode() {
            return statusCode;
        }

        public long getTimeConsuming() {
            return timeConsuming;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setTimeConsuming(long timeConsuming) {
            this.timeConsuming = timeConsuming;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return new StringBuilder(256)
                    .append("{\"@class\":\"ConnectCheckResultEntity\"")
                    .append(",\"type\":").append(type)
                    .append(",\"success\":").append(success)
                    .append(",\"url\":\"").append(url).append("\"")
                    .append(",\"statusCode\":\"").append(statusCode).append("\"")
                    .append(",\"timeConsuming\":").append(timeConsuming)
                    .append("}")
                    .toString();
        }
    }
}
