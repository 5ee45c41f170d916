// Stand-in for WCDB 2 (com.tencent.wcdb, native, not served): the members the app calls, over android.database.sqlite.
package com.tencent.wcdb.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.wcdb.base.WCDBException;
import com.tencent.wcdb.orm.TableBinding;
import com.tencent.wcdb.winq.Column;
import com.tencent.wcdb.winq.ColumnDef;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * One database file, opened with android.database.sqlite. Android's SQLite has no cipher, so the
 * key is kept but the file is plain; compression is transparent and not done; corruption is not
 * detected, so the corruption and retrieve hooks never fire.
 */
public class Database {

    public enum ConfigPriority {
        low, normal, high, highest
    }

    public interface Config {
        void onInvocation(Handle handle) throws WCDBException;
    }

    public interface ExceptionTracer {
        void onTrace(WCDBException exception);
    }

    public interface CorruptionNotification {
        void onCorrupted(Database database);
    }

    public interface CompressionInfo {
        /** compress this column */
        void addZSTDNormalCompress(Column column);
    }

    public interface CompressionFilter {
        void filterCompress(CompressionInfo info);
    }

    public interface RetrieveProgressMonitor {
        boolean onProgressUpdate(double percentage, double increment);
    }

    private static volatile ExceptionTracer exceptionTracer;

    private final String path;
    private SQLiteDatabase db;

    public Database(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    synchronized SQLiteDatabase db() {
        if (db == null) {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return db;
    }

    static WCDBException traced(RuntimeException e) {
        WCDBException exception = e instanceof WCDBException ? (WCDBException) e : new WCDBException(e.getMessage(), e);
        ExceptionTracer tracer = exceptionTracer;
        if (tracer != null) {
            tracer.onTrace(exception);
        }
        return exception;
    }

    /** Runs the config on the connection. */
    public void setConfig(String tag, Config config, ConfigPriority priority) {
        try {
            config.onInvocation(new Handle(db()));
        } catch (RuntimeException e) {
            throw traced(e);
        }
    }

    /** No cipher on Android's SQLite, the file stays plain. */
    public void setCipherKey(byte[] key) {
    }

    public void traceException(ExceptionTracer tracer) {
        exceptionTracer = tracer;
    }

    public void enableAutoCompression(boolean enable) {
    }

    public void setNotificationWhenCorrupted(CorruptionNotification notification) {
    }

    public void setCompression(CompressionFilter filter) {
        filter.filterCompress(column -> {
        });
    }

    /** Nothing is ever lost here, so the whole database is reported recovered. */
    public double retrieve(RetrieveProgressMonitor monitor) {
        monitor.onProgressUpdate(1.0, 1.0);
        return 1.0;
    }

    public <T> Table<T> getTable(String tableName, TableBinding<T> binding) {
        return new Table<>(this, tableName, binding);
    }

    /**
     * Creates the table, or adds the columns the binding has and the table lacks.
     */
    public <T> boolean createTable(String tableName, TableBinding<T> binding) {
        try {
            SQLiteDatabase database = db();
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
                boolean first = true;
                for (ColumnDef def : binding.baseBinding().getColumnDefs()) {
                    sql.append(first ? "" : ", ").append(def.getDescription());
                    first = false;
                }
                database.execSQL(sql.append(")").toString());
            } else {
                for (ColumnDef def : binding.baseBinding().getColumnDefs()) {
                    if (!existing.contains(def.getColumn().getName())) {
                        database.execSQL("ALTER TABLE \"" + tableName + "\" ADD COLUMN " + def.getDescription().replace("PRIMARY KEY", ""));
                    }
                }
            }
            return true;
        } catch (RuntimeException e) {
            throw traced(e);
        }
    }
}
