// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.core;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.wcdb.winq.Statement;

/**
 * A connection to the database, handed to configs.
 */
public class Handle {
    private final SQLiteDatabase db;

    Handle(SQLiteDatabase db) {
        this.db = db;
    }

    public void execute(Statement statement) {
        db.execSQL(statement.getDescription());
    }
}
