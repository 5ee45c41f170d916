/*
 * Persists per-server node statistics (domain, success count, total time) in a SQLite table named
 * node inside id_node_info.db. Every read and write opens the database, works, and then closes it
 * while holding one static lock shared by all helper instances, so these calls run one at a time.
 * queryNodes returns rows already ranked by success count and time. saveNodes upserts by server id
 * and domain inside one transaction.
 */
package com.fenrovio.jimsdk.dynamic.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrovio.jimsdk.dynamic.model.NodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点数据库
 */

class IDNodeCacheDatabaseHelper extends SQLiteOpenHelper implements IConstants {

    /**
     * This is static, so the monitor is shared by every instance, including the separate helper
     * that IDNodeCacheManage creates alongside itself.
     */
    public static final byte[] lock = new byte[1];

    //构造函数
    public IDNodeCacheDatabaseHelper(Context context) {
        this(context, null, null, 0);
    }

    //构造函数
    public IDNodeCacheDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The file name and version 1 are fixed here; the name, factory and version arguments are
        // not used.
        super(context, "id_node_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; rows are matched by
        // server_id and domain, not by id.
        String sql = "CREATE TABLE " + "node" + " (id INTEGER PRIMARY KEY," + "server_id" + " TEXT," + "domain" + " TEXT," + "success_times" + " INTEGER," + "total_time" + " LONG);";

        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) return;
        db.beginTransaction();
        // Dropping the table discards all stored statistics before onCreate builds it again.
        db.execSQL("DROP TABLE IF EXISTS " + "node" + ";");
        db.setTransactionSuccessful();
        db.endTransaction();

        onCreate(db);
    }

    /**
     * 获取域名
     */
    public List<String> queryDomains(String serverId) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            List<String> array = new ArrayList<>();
            try {
                // No ORDER BY is given, so the domains come back in whatever order SQLite returns
                // them.
                cursor = db.query("node", new String[]{"domain"}, "server_id = ?", new String[]{serverId}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String domain = cursor.getString(cursor.getColumnIndexOrThrow("domain"));
                        array.add(domain);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // On a failure, the rows read so far are still returned, so the list may be
                // partial but is never null.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The database is closed after every call, so each method reopens it on entry.
                db.close();
            }
            return array;
        }
    }

    /**
     * 查询服务器节点
     */
    public List<NodeModel> queryNodes(String serverId) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            List<NodeModel> array = new ArrayList<>();
            try {
                // The SQL sorts by success_times descending, then total_time ascending, the same
                // order IDNodeCache applies.
                cursor = db.query("node", new String[]{"server_id", "domain", "success_times", "total_time"}, "server_id = ?", new String[]{serverId}, null, null, "success_times DESC, total_time ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        NodeModel node = new NodeModel();
                        node.setServerId(cursor.getString(cursor.getColumnIndexOrThrow("server_id")));
                        node.setNodeAddress(cursor.getString(cursor.getColumnIndexOrThrow("domain")));
                        node.setSuccessTimes(cursor.getInt(cursor.getColumnIndexOrThrow("success_times")));
                        node.setTotalTime(cursor.getLong(cursor.getColumnIndexOrThrow("total_time")));
                        array.add(node);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return array;
        }
    }

    /**
     * 删除节点
     */
    public void deleteNode(String serverId) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // Every node row of this server is removed; rows of other servers stay.
                db.delete("node", "server_id = ?", new String[]{serverId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    /**
     * 保存节点
     */
    public void saveNodes(List<NodeModel> nodes) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // One ContentValues is reused and cleared for each node, so no column from the
            // previous node carries into the next.
            ContentValues cv = new ContentValues();
            try {
                db.beginTransaction();
                for (NodeModel node : nodes) {
                    cv.clear();
                    cv.put("server_id", node.getServerId());
                    cv.put("domain", node.getNodeAddress());
                    cv.put("success_times", node.getSuccessTimes());
                    cv.put("total_time", node.getTotalTime());
                    String[] args = {node.getServerId(), node.getNodeAddress()};
                    // Update the existing row for this server and domain, else insert a new one
                    Cursor cursor = db.query("node", null, "server_id = ? AND domain = ?", args, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        db.update("node", cv, "server_id = ? AND domain = ?", args);
                    } else {
                        db.insert("node", null, cv);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // This is reached only when every node was written; an exception skips it, so
                // endTransaction rolls back all rows of this call.
                db.setTransactionSuccessful();
                nodes.toString();
            } catch (Exception e) {
                e.printStackTrace();
                e.toString();
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

}
