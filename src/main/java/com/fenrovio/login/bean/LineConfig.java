/*
 * Holds a title, a key and an enterprise id, set through the constructor or directly through the
 * public fields.
 */
package com.fenrovio.login.bean;

public class LineConfig {
    public String title;
    public String key;
    public String enterpriseId;

    public LineConfig(){}

    /**
     * The constructor takes key first, then title, which differs from the order the fields are
     * declared in.
     */
    public LineConfig(String key, String title, String enterpriseId) {
        this.key = key;
        this.title = title;
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
