/*
 * Runs a caller's ITransactionOperation inside one SQLite transaction, committing only when
 * execute returns without throwing and rolling back otherwise.
 */
package com.owen.im.internal.connect.db.transaction;

import android.database.sqlite.SQLiteDatabase;

import com.owen.im.logger.SDKLogger;

public class DBTransaction {
    /**
     * Returns execute's result, or null when db or operation is null or when execute throws. The
     * exception is logged, not rethrown, so a caller cannot tell a failure from a null result.
     */
    public Object executeTransactionForResult(SQLiteDatabase db, ITransactionOperation operation) {
        if (db == null) {
            SDKLogger.e("Database is null, cannot perform transaction.");
            return null;
        }
        if (operation == null) {
            SDKLogger.e("Transaction operation is null.");
            return null;
        }

        Object result = null;
        try {
            db.beginTransaction();
            result = operation.execute();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SDKLogger.e("performTransaction error: " + e.getMessage());
        } finally {
            try {
                // endTransaction commits only if setTransactionSuccessful was reached and rolls
                // back otherwise; the inTransaction check keeps it from running when
                // beginTransaction itself failed.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                SDKLogger.e("Error ending transaction: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Follows the same flow as executeTransactionForResult but discards the value. It reports true
     * only when execute and setTransactionSuccessful both complete.
     */
    public boolean executeTransaction(SQLiteDatabase db, ITransactionOperation operation) {
        if (db == null || operation == null) {
            return false;
        }

        try {
            db.beginTransaction();
            operation.execute(); // 执行操作，不返回具体值
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            SDKLogger.e("performTransaction error, e= " + e);
            return false;
        } finally {
            try {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                // 忽略关闭异常
            }
        }
    }
}
