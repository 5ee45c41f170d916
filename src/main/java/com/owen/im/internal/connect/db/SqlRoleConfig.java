/*
 * Keeps the role_config table, which maps a roleId to role names and a show flag, together with an
 * in-memory LRU cache of up to 100 entries keyed by roleId. replaceAll rewrites the whole table in
 * one transaction after refilling the cache. getRoleInfo reads through the cache, falls back to
 * the table, and caches what it finds. getAllRoleConfig reads the table directly and leaves the
 * cache alone. Every cache access holds the shared lock.
 */
package com.owen.im.internal.connect.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.LruCache;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;
import com.owen.im.logger.SDKLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SqlRoleConfig extends DBSql {
	public final Lock lock = new ReentrantLock();
	public final LruCache cache = new LruCache<>(100);

	public SqlRoleConfig(SQLiteDatabase database, IMCore imCore) {
		super(database, imCore);
	}

	/**
	 * Does nothing when no database is open. The cache is filled before the table is rewritten, so
	 * readers may get the new roles from the cache before the transaction commits. A list of more
	 * than 100 entries evicts the earliest ones put.
	 */
	public void replaceAll(List list) {
		if (database == null) {
			return;
		}
		clearCache();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			RoleConfigEntity entity = (RoleConfigEntity) iterator.next();
			putCache(entity.getRoleId(), entity);
		}
		// The delete and the inserts share the transaction. If an insert fails, it is rolled back
		// and the table keeps its old rows while the cache holds the new entries.
		executeTransaction(database, () -> {
			database.execSQL("DELETE FROM 'role_config'");
			Iterator iterator2 = list.iterator();
			while (iterator2.hasNext()) {
				RoleConfigEntity entity = (RoleConfigEntity) iterator2.next();
				// The values from toSqlArgs must follow this column order.
				database.execSQL("INSERT OR REPLACE INTO role_config (enName, roleId, roleName, showRoleName) VALUES (?, ?, ?, ?)", toSqlArgs(entity));
			}
			return null;
		});
	}

	/**
	 * A role that is not found is not cached, so each later lookup for it queries the table again;
	 * a null cursor returns null.
	 */
	public RoleConfigEntity getRoleInfo(int roleId) {
		RoleConfigEntity cached = getCached(roleId);
		if (cached != null) {
			return cached;
		} else {
			String[] selectionArgs = new String[]{String.valueOf(roleId)};
			RoleConfigEntity result = null;
			Cursor cursor = null;
			try {
				cursor = queryWithOrder("role_config", "roleId = ?", selectionArgs, null);
				if (cursor == null) {
					return null;
				}
				if (cursor.moveToFirst()) {
					result = readRoleConfig(cursor);
				}
			} catch (Exception e) {
				SDKLogger.e("getRoleInfo error, e= " + e);
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
			}
			if (result != null) {
				putCache(roleId, result);
			}
			return result;
		}
	}

	public void clearCache() {
		lock.lock();
		try {
			cache.evictAll();
		} finally {
			lock.unlock();
		}
	}

	public List getAllRoleConfig() {
		List result = new ArrayList();
		try (Cursor cursor = rawQueryWithArgs("SELECT * FROM role_config", null)) {
			if (cursor != null) {
				result = readRoleConfigList(cursor);
			}
		} catch (Exception e) {
			SDKLogger.e("getAllRoleConfig error, e= " + e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Order matches the INSERT column list in replaceAll.
	 */
	public final Object[] toSqlArgs(RoleConfigEntity entity) {
		return new Object[]{
				entity.getEnName(),
				entity.getRoleId(),
				entity.getRoleName(),
				entity.getShowRoleName()
		};
	}

	public final RoleConfigEntity getCached(Integer roleId) {
		if (roleId == null) {
			return null;
		} else {
			lock.lock();
			try {
				return (RoleConfigEntity) cache.get(roleId);
			} finally {
				lock.unlock();
			}
		}
	}

	public final void putCache(Integer roleId, RoleConfigEntity entity) {
		if (roleId != null && entity != null) {
			lock.lock();
			try {
				cache.put(roleId, entity);
			} finally {
				lock.unlock();
			}
		}
	}

	public final RoleConfigEntity readRoleConfig(Cursor cursor) {
		if (cursor == null || cursor.isClosed()) {
			return null;
		}
		RoleConfigEntity entity = new RoleConfigEntity();
		entity.setEnName(DBCursor.getString(cursor, "enName"));
		entity.setRoleId(DBCursor.getInt(cursor, "roleId"));
		entity.setRoleName(DBCursor.getString(cursor, "roleName"));
		// Only a stored 1 becomes true.
		entity.setShowRoleName(DBCursor.getInt(cursor, "showRoleName") == 1);
		return entity;
	}

	public final List readRoleConfigList(Cursor cursor) {
		List list = new ArrayList();
		if (cursor != null) {
			// On an empty cursor, moveToFirst fails and isAfterLast is already true, so the list
			// stays empty.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				list.add(readRoleConfig(cursor));
			}
		}
		return list;
	}
}
