// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.winq;

public class Pragma {
    public static final Pragma pageSize = new Pragma("page_size");

    private final String name;

    public Pragma(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
