// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.base;

public class WCDBException extends RuntimeException {

    public WCDBException(String message, Throwable cause) {
        super(message, cause);
    }

    public String toStringForLog() {
        return getClass().getSimpleName() + ": " + getMessage();
    }
}
