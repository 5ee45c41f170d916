package com.drasano;

import java.util.ArrayList;
import java.util.List;

public class RecordHelper {
    public static final RecordHelper instance = new RecordHelper();

    /**
     * Created eagerly when the class loads, so this never returns null.
     */
    public static RecordHelper getInstance() {
        return instance;
    }

    /**
     * Returns a new empty list on every call. Changes made to it are not seen by later calls.
     */
    public List getRecords() {
        return new ArrayList();
    }

    /**
     * Returns the nested RecordHelper.RecordConfig, which shadows the top-level
     * com.drasano.RecordConfig here.
     */
    public RecordConfig createConfig() {
        return new RecordConfig();
    }

    public void recordInfo(String tag, String descritpion) {
    }

    public void recordException(String tag, Throwable throwable) {
    }

    public void recordEvent(String tag, String id, String name, String path, String content) {

    }

    public void recordFailure(String tag, String name, String country, String community, String village, String method, Throwable throwable) {
    }

    public void recordError(String tag, String moduleNumber, String state, String code, String method, Throwable throwable) {

    }

    public void recordCrash(String tag, String desc, Throwable throwable) {
    }

    public void recordTcp(String tag, Object msg, String curServer, Throwable throwable, String content) {
    }

    public void recordHttp(String tag, Object request, String url, String response, Throwable throwable) {
    }

    public void recordImage(String ip, String desc, Throwable throwable) {
    }

    public void flush(String code) {
    }

    public static class RecordConfig {
        /**
         * Every with-method returns this object, so settings can be chained in one expression.
         */
        public RecordConfig withEnabled(String key, boolean state) {
            return this;
        }

        public RecordConfig withServer(String ip) {
            return this;
        }

        public RecordConfig withUrl(String url) {
            return this;
        }

        public RecordConfig withContent(String content) {
            return this;
        }
    }
}
