/*
 * Base for the table helpers: it holds the database handle and IMCore handed over by
 * DBManager.open and wraps the SQLiteDatabase calls they use. Each wrapper first checks for a null
 * handle and then returns a fixed value without touching the database: -1 for delete, insert and
 * update, 0 for the exec methods and null for queries. execSql, execSqlWithArgs, queryWithOrder
 * and update also catch and log exceptions, while the others let them propagate, so callers must
 * handle both outcomes.
 */
package com.owen.im.internal.connect.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.transaction.DBTransaction;
import com.owen.im.logger.SDKLogger;

class DBSql extends DBTransaction {
    public SQLiteDatabase database;
    public IMCore imCore;

    public DBSql(SQLiteDatabase database, IMCore imCore) {
        this.database = database;
        this.imCore = imCore;
    }

    /**
     * Closes a cursor if there is one and swallows any error, so it can sit in a finally block.
     */
    public void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        if (database == null) {
            return -1;
        }
        // Errors from delete are not caught here and reach the caller.
        return database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Returns 1 on success, and 0 both for a missing handle and for a failed statement, which is
     * logged.
     */
    public int execSql(String sql) {
        if (database == null) {
            return 0;
        }
        try {
            database.execSQL(sql);
            return 1;
        } catch (Exception e) {
            SDKLogger.e("execSQL error, e= " + e);
        }
        return 0;
    }

    /**
     * Same contract as execSql; the arguments bind to the ? placeholders in order.
     */
    public int execSqlWithArgs(String sql, Object[] objArray) {
        if (database == null) {
            return 0;
        }
        try {
            database.execSQL(sql, objArray);
            return 1;
        } catch (Exception e) {
            SDKLogger.e("execSQL error, e= " + e);
        }
        return 0;
    }

    public long insert(String tableName, ContentValues values) {
        if (database == null) {
            return -1;
        }
        // CONFLICT_NONE adds no conflict clause, so SQLite's default abort handling applies when a
        // constraint clashes.
        return database.insertWithOnConflict(tableName, "", values, SQLiteDatabase.CONFLICT_NONE);
    }

    public long insertOrReplace(String tableName, ContentValues values) {
        if (database == null) {
            return -1;
        }
        // CONFLICT_REPLACE deletes any row that clashes on a unique key and inserts this one,
        // returning the new row id.
        return database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor queryWithColumns(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        if (database == null) {
            return null;
        }
        // Returns a cursor the caller must close, for example through closeCursor.
        return database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor queryWithGroupAndLimit(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (database == null) {
            return null;
        }
        return database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor rawQuery(String sql) {
        if (database == null) {
            return null;
        }
        return database.rawQuery(sql, null);
    }

    public Cursor rawQueryWithArgs(String sql, String[] selectionArgs) {
        if (database == null) {
            return null;
        }
        return database.rawQuery(sql, selectionArgs);
    }

    public Cursor queryWithOrder(String tableName, String selection, String[] selectionArgs, String orderBy) {
        if (database == null) {
            return null;
        }
        try {
            // Selects all columns; a query error is logged and yields null, the same result as a
            // missing handle.
            return database.query(tableName, null, selection, selectionArgs, null, null, orderBy);
        } catch (Exception e) {
            SDKLogger.e("select error, e= " + e);
        }
        return null;
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        if (database == null) {
            return -1;
        }
        try {
            // Returns the number of changed rows, or -1 for a missing handle or a logged failure,
            // so -1 stays distinct from 0 rows matched.
            return database.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            SDKLogger.e("update error, e= " + e);
        }
        return -1;
    }
}
