/*
 * Attaches the enterprise license id and the direct-connect flag as extra info to the Logan
 * logging config.
 */
package com.fenrovio.jimsdk.http;

import android.text.TextUtils;

import com.fenrovio.jimsdk.utils.SpManager;
import com.drasano.LoganHelper;

public class LoganExtInfoUtil {
    private static final String TAG = "『IM-OSS』";

    public static void reportDefaultInfo() {
        // Any exception while reading settings or setting the config is swallowed, so callers see
        // no exception.
        try {
            LoganExtInfo info = new LoganExtInfo();
            info.setLicenseId(SpManager.getInstance().getEnterpriseId());
            // With no stored enterprise id, a fixed label is reported and the direct-connect flag
            // keeps its default of false.
            if (TextUtils.isEmpty(info.getLicenseId())) {
                info.setLicenseId("未知企业号/IP/域名");
            } else {
                info.setDirectConnect(SpManager.getInstance().isDirectConnect());
            }
            LoganHelper.getInstance().createConfig().setExtInfo(info);
        }catch (Exception e){}
    }

    /**
     * Unlike reportDefaultInfo, this takes its values from the caller and catches nothing, so
     * exceptions from LoganHelper reach the caller.
     */
    public static void reportInfo(String licenseId, boolean isDirectConnect) {
        LoganExtInfo info = new LoganExtInfo();
        info.setLicenseId(licenseId);
        info.setDirectConnect(isDirectConnect);
        LoganHelper.getInstance().createConfig().setExtInfo(info);
    }


    /**
     * Data carried as Logan ext info; toString gives the text of both fields.
     */
    public static class LoganExtInfo {
        private String licenseId;
        private boolean isDirectConnect;

        public String getLicenseId() {
            return licenseId;
        }

        public void setDirectConnect(boolean directConnect) {
            isDirectConnect = directConnect;
        }

        public void setLicenseId(String licenseId) {
            this.licenseId = licenseId;
        }

        @Override
        public String toString() {
            return "LoganExtInfo{" +
                    "licenseId='" + licenseId + '\'' +
                    ", isDirectConnect=" + isDirectConnect +
                    '}';
        }
    }
}
