/*
 * Stores the members of each chat group in a table of its own, named from the group id, and reads
 * them back as GroupMember objects. activateMember and saveMember first call ensureTable, which
 * creates the table on first use or adds the score columns to an older one. They then update the
 * row found by userUid or insert a new one. searchMembers and getGroupMembers return only rows
 * whose status is 0. getGroupMembers and getMemberInfo left-join role_config, so their role names
 * come from that table. Whether a group's table exists is remembered in tableExistenceCache, which
 * dropTable and clearTableCache reset.
 */
package com.owen.im.internal.connect.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.logger.SDKLogger;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群成员表操作封装。
 */
public class SqlGroupMember extends DBSql {
	/**
	 * Maps a group id, not the table name, to "1" once its table was found or to "0" after a
	 * lookup found none. Only "1" lets isTableExist skip the sqlite_master query, so a cached "0"
	 * is checked again on every call. createTable does not write here.
	 */
	public final Map tableExistenceCache = new ConcurrentHashMap<>();

	public SqlGroupMember(SQLiteDatabase database, IMCore imCore) {
		super(database, imCore);
	}

	/**
	 * Writes status 1 for the user, creating the table and the row when missing; other columns of
	 * a new row take their defaults. searchMembers and getGroupMembers read only status 0, so such
	 * a row is left out of both. Returns true when update or insert returns a positive value.
	 */
	public synchronized boolean activateMember(String groupId, String userId) {
		ensureTable(groupId);
		ContentValues values = new ContentValues();
		values.put("userUid", userId);
		values.put("status", Integer.valueOf(1));
		// The lookup chooses between update and insert; userUid is the table's primary key, so at
		// most one row matches.
		Cursor cursor = queryWithColumns(quotedTableName(groupId), new String[]{"userUid"}, "userUid=?", new String[]{userId}, null, null, null);
		long changed = 0L;
		if (cursor != null && cursor.getCount() > 0) {
			changed = update(quotedTableName(groupId), values, "userUid=?", new String[]{userId});
		} else {
			changed = insert(quotedTableName(groupId), values);
		}
		closeCursor(cursor);
		return changed > 0L;
	}

	/**
	 * Update only: status is left as stored and an absent member is not inserted, so the result is
	 * false in that case.
	 */
	public boolean updateMember(String groupId, GroupMember member) {
		return saveMember(groupId, member, true, false, false);
	}

	/**
	 * Inserts the member when absent and always writes status, 0 when fromSync is true and 1
	 * otherwise.
	 */
	public boolean insertOrUpdateMember(String groupId, GroupMember member, boolean fromSync) {
		return saveMember(groupId, member, false, true, fromSync);
	}

	/**
	 * Never inserts. With retainCurrentStatus true, status is written as 0 when keepExisting is
	 * true and 1 when it is false; with retainCurrentStatus false, status is untouched. For
	 * example upsertMember(g, m, true, false) sets status 1 on an existing row and returns false
	 * for an absent one.
	 */
	public boolean upsertMember(String groupId, GroupMember member, boolean retainCurrentStatus, boolean keepExisting) {
		return saveMember(groupId, member, true, retainCurrentStatus, keepExisting);
	}

	/**
	 * Does not create the table; a missing table or a failed query gives false.
	 */
	public boolean isMemberExist(String groupId, String userId) {
		if (!isTableExist(groupId)) {
			return false;
		}

		boolean memberExists = false;
		Cursor cursor = null;
		try {
			cursor = queryWithColumns(quotedTableName(groupId), new String[]{"userUid"}, "userUid=?", new String[]{userId}, null, null, null);
			memberExists = cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			SDKLogger.e("isGroupMemberExist error, e= " + e);
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return memberExists;
	}

	/**
	 * Matches keyword as a substring of remarks, userName, nicknameInGroup or userNickname among
	 * rows with status 0, and role 3 is always excluded. A missing table gives an empty list.
	 * Errors are logged and whatever was read before them is returned.
	 */
	public List searchMembers(String groupId, String keyword, boolean includeSelf, boolean includeAdmins, boolean includeAssistants) {
		List members = new ArrayList();
		if (!isTableExist(groupId)) {
			return members;
		}

		Cursor cursor = null;
		try {
			StringBuilder selection = new StringBuilder();
			List<String> selectionArgs = new ArrayList<>();
			selection.append("status").append("=0 and (").append("remarks").append(" like ? or ").append("userName").append(" like ? or ").append("nicknameInGroup").append(" like ? or ").append("userNickname").append(" like ?)");
			for (int i = 0; i < 4; i++) {
				// The same %keyword% pattern fills all four LIKE placeholders; a % or _ inside the
				// keyword also acts as a wildcard because it is not escaped.
				selectionArgs.add("%" + keyword + "%");
			}
			// The current user is matched by the string form of imCore.getToken(), which becomes a
			// fifth argument. With includeSelf false, includeAdmins true and includeAssistants
			// false, the clause ends in "and userUid !=? and role !=2 and role !=3".
			if (!includeSelf) {
				selection.append(" and ").append("userUid").append(" !=?");
				selectionArgs.add(String.valueOf(imCore.getToken()));
			}
			if (!includeAdmins) {
				selection.append(" and ").append("role").append(" !=").append(1);
			}
			if (!includeAssistants) {
				selection.append(" and ").append("role").append(" !=").append(2);
			}
			selection.append(" and ").append("role").append(" !=").append(3);
			// Query and read errors are logged here. The outer catch covers failures while
			// building the clause, and the finally closes the cursor in both cases.
			try {
				cursor = queryWithColumns(quotedTableName(groupId), getMemberColumns(), selection.toString(), selectionArgs.toArray(new String[0]), null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						addMemberFromCursor(members, cursor);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				SDKLogger.e("searchMember error, e= " + e);
				e.printStackTrace();
			}
		} catch (Exception e) {
			SDKLogger.e("searchMember error, e= " + e);
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return members;
	}

	/**
	 * Writes both scores only if the user already has a row. It never inserts and does not call
	 * ensureTable, so on a missing table the query fails and the error is only logged.
	 */
	public void updateMemberScores(String groupId, String userId, long activityScore, long dailyScore) {
		ContentValues values = new ContentValues();
		values.put("activityScore", Long.valueOf(activityScore));
		values.put("dailyScore", Long.valueOf(dailyScore));
		String sql = String.format("select * from %s where userUid=?", quotedTableName(groupId));
		Cursor cursor = null;
		try {
			cursor = rawQueryWithArgs(sql, new String[]{userId});
			if (cursor != null && cursor.getCount() > 0) {
				update(quotedTableName(groupId), values, "userUid=?", new String[]{userId});
			}
		} catch (Exception e) {
			SDKLogger.e("insertMember error, e= " + e);
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Probes for the activityScore column, and any failure of the probe counts as a missing
	 * column, so both score columns are added. If the first alter succeeds and the second fails,
	 * the error is logged and dailyScore stays absent.
	 */
	public final void upgradeTable(String groupId) {
		String tableName = quotedTableName(groupId);
		Cursor cursor = null;
		try {
			cursor = rawQueryWithArgs("select member.activityScore from " + tableName + " as member", new String[0]);
		} catch (Exception e) {
			try {
				execSql("alter table " + tableName + " add column activityScore text");
				execSql("alter table " + tableName + " add column dailyScore text");
			} catch (Exception e2) {
				SDKLogger.e("updateTable error, e= " + e2);
				e2.printStackTrace();
			}
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Must include every column that addMemberFromCursor reads, because getColumnIndex on a column
	 * that was not selected gives -1, which is not a valid index for the reads.
	 */
	public final String[] getMemberColumns() {
		return new String[]{"userUid", "userName", "userNickname", "userAvatar", "remarks", "nicknameInGroup", "role", "disableStatus", "activityScore", "dailyScore", "roleName", "roleNameEn", "headWearUrl", "roleId"};
	}

	/**
	 * Builds one member from the cursor's current row, selected with getMemberColumns, and appends
	 * it; the caller positions and advances the cursor.
	 */
	public final void addMemberFromCursor(List members, Cursor cursor) {
		String userId = cursor.getString(cursor.getColumnIndex("userUid"));
		String userName = cursor.getString(cursor.getColumnIndex("userName"));
		String userNick = cursor.getString(cursor.getColumnIndex("userNickname"));
		String userAvatar = cursor.getString(cursor.getColumnIndex("userAvatar"));
		String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
		String groupNick = cursor.getString(cursor.getColumnIndex("nicknameInGroup"));
		int role = cursor.getInt(cursor.getColumnIndex("role"));
		int disable = cursor.getInt(cursor.getColumnIndex("disableStatus"));
		int activity = cursor.getInt(cursor.getColumnIndex("activityScore"));
		int daily = cursor.getInt(cursor.getColumnIndex("dailyScore"));
		String roleName = cursor.getString(cursor.getColumnIndex("roleName"));
		String roleNameEn = cursor.getString(cursor.getColumnIndex("roleNameEn"));
		String headWearUrl = cursor.getString(cursor.getColumnIndex("headWearUrl"));
		int roleId = cursor.getInt(cursor.getColumnIndex("roleId"));
		GroupMember member = new GroupMember();
		member.setUserUid(userId);
		member.setUserName(userName);
		member.setUserNickname(userNick);
		member.setUserAvatar(userAvatar);
		member.setRemarks(remarks);
		member.setNicknameInGroup(groupNick);
		member.setRole(role);
		member.setDisableStatus(disable);
		member.setActivityScore(activity);
		member.setDailyScore(daily);
		member.setRoleName(roleName);
		member.setRoleNameEn(roleNameEn);
		member.setHeadWearUrl(headWearUrl);
		member.setRoleId(roleId);
		members.add(member);
	}

	/**
	 * Reads one row of the role_config join: roleNameEn comes from enName, and both role names are
	 * set only when showRoleName is 1. When no role_config row matches, showRoleName is NULL,
	 * getInt returns 0 and the names stay unset. roleId and headWearUrl are not read.
	 */
	public final void addMemberFromRoleCursor(List members, Cursor cursor) {
		String userId = cursor.getString(cursor.getColumnIndex("userUid"));
		String userName = cursor.getString(cursor.getColumnIndex("userName"));
		String userNick = cursor.getString(cursor.getColumnIndex("userNickname"));
		String userAvatar = cursor.getString(cursor.getColumnIndex("userAvatar"));
		String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
		String groupNick = cursor.getString(cursor.getColumnIndex("nicknameInGroup"));
		int role = cursor.getInt(cursor.getColumnIndex("role"));
		int disable = cursor.getInt(cursor.getColumnIndex("disableStatus"));
		int activity = cursor.getInt(cursor.getColumnIndex("activityScore"));
		int daily = cursor.getInt(cursor.getColumnIndex("dailyScore"));
		String roleName = cursor.getString(cursor.getColumnIndex("roleName"));
		String roleNameEn = cursor.getString(cursor.getColumnIndex("enName"));
		int showRoleName = cursor.getInt(cursor.getColumnIndex("showRoleName"));
		GroupMember member = new GroupMember();
		member.setUserUid(userId);
		member.setUserName(userName);
		member.setUserNickname(userNick);
		member.setUserAvatar(userAvatar);
		member.setRemarks(remarks);
		member.setNicknameInGroup(groupNick);
		member.setRole(role);
		member.setDisableStatus(disable);
		member.setActivityScore(activity);
		member.setDailyScore(daily);
		if (showRoleName == 1) {
			member.setRoleName(roleName);
			member.setRoleNameEn(roleNameEn);
		}
		members.add(member);
	}

	/**
	 * Compares against the unquoted name from getTableName, because sqlite_master stores names
	 * without quotes. The count is read as a string, so only "1" counts as existing; a query error
	 * returns false and caches nothing.
	 */
	public boolean isTableExist(String groupId) {
		String tableName = groupId;
		String cached = (String) tableExistenceCache.get(tableName);
		if (cached != null && cached.equals("1")) {
			return true;
		}

		boolean exists = false;
		Cursor cursor = null;
		String sql = "select count(*) from sqlite_master WHERE type='table' AND name=?";
		try {
			cursor = rawQueryWithArgs(sql, new String[]{getTableName(groupId)});
			if (cursor != null && cursor.moveToFirst()) {
				String result = cursor.getString(0);
				if (result.equals("1")) {
					exists = true;
					tableExistenceCache.put(tableName, "1");
				} else {
					tableExistenceCache.put(tableName, "0");
				}
			}
		} catch (Exception e) {
			SDKLogger.e("isMemberTableExist error, e= " + e);
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return exists;
	}

	public void clearTableCache() {
		tableExistenceCache.clear();
	}

	/**
	 * Returns whether the table existed before the call, not whether it exists afterwards. An
	 * existing table is probed through upgradeTable on every call.
	 */
	public final boolean ensureTable(String groupId) {
		boolean tableExists = isTableExist(groupId);
		if (!tableExists) {
			createTable(groupId);
		} else {
			upgradeTable(groupId);
		}
		return tableExists;
	}

	public final void createTable(String groupId) {
		try {
			execSql("create table IF NOT EXISTS " + quotedTableName(groupId) + "(userUid VARCHAR (50) primary key,userName VARCHAR (50),userNickname VARCHAR (50),userAvatar text,remarks VARCHAR (50) ,nicknameInGroup VARCHAR (50),role integer DEFAULT (0),status integer DEFAULT (0),disableStatus integer DEFAULT (0),activityScore integer DEFAULT (0),dailyScore integer DEFAULT (0),roleName text,roleNameEn text,headWearUrl text,roleId integer DEFAULT (0))");
		} catch (Exception e) {
			SDKLogger.e("createTable error, e= " + e);
			e.printStackTrace();
		}
	}

	/**
	 * True only when at least one row was deleted; a missing table returns false without running a
	 * delete.
	 */
	public boolean deleteMember(String groupId, String userId) {
		if (!isTableExist(groupId)) {
			return false;
		}
		return delete(quotedTableName(groupId), "userUid = ?", new String[]{userId}) > 0;
	}

	/**
	 * Removing the cache entry makes the next isTableExist query sqlite_master again instead of
	 * trusting a stale "1".
	 */
	public void dropTable(String groupId) {
		execSql("DROP TABLE IF EXISTS " + quotedTableName(groupId));
		tableExistenceCache.remove(groupId);
	}

	/**
	 * Creates the group's table when missing, so a new group yields an empty list. Returns rows
	 * with status 0, highest role first.
	 */
	public List getGroupMembers(String groupId) {
		List members = new ArrayList();
		Cursor cursor = null;
		try {
			ensureTable(groupId);
			String tableName = quotedTableName(groupId);
			// Only role_config.roleName is selected, so the roleName column that
			// addMemberFromRoleCursor reads holds the role_config value, not the member row's own
			// roleName.
			String sql = "SELECT " + tableName + ".userUid, " + tableName + ".userName, " + tableName + ".userNickname, " + tableName + ".userAvatar, " + tableName + ".remarks, " + tableName + ".nicknameInGroup, " + tableName + ".role, " + tableName + ".status, " + tableName + ".disableStatus, " + tableName + ".activityScore, " + tableName + ".dailyScore, role_config.enName, role_config.roleName, role_config.showRoleName FROM " + tableName + " LEFT JOIN role_config ON " + tableName + ".roleId = role_config.roleId WHERE " + tableName + ".status = 0 ORDER BY " + tableName + ".role DESC";

			try {
				cursor = rawQueryWithArgs(sql, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						addMemberFromRoleCursor(members, cursor);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				SDKLogger.e("getGroupMembers error, e= " + e);
				e.printStackTrace();
			}
		} catch (Exception e) {
			SDKLogger.e("getGroupMembers error, e= " + e);
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return members;
	}

	/**
	 * Never returns null: when the user has no row or the query fails, an empty GroupMember comes
	 * back. Role names are empty strings unless showRoleName is 1, and headWearUrl is not read.
	 */
	public GroupMember getMemberInfo(String groupId, String userId) {
		GroupMember member = new GroupMember();
		Cursor cursor = null;
		try {
			try {
				ensureTable(groupId);
				String tableName = quotedTableName(groupId);
				String sql = "SELECT " + tableName + ".userUid," + tableName + ".userName," + tableName + ".userNickname," + tableName + ".userAvatar," + tableName + ".remarks," + tableName + ".nicknameInGroup," + tableName + ".role," + tableName + ".roleId," + tableName + ".disableStatus," + tableName + ".activityScore," + tableName + ".dailyScore,role_config.enName,role_config.roleName,role_config.showRoleName  FROM " + tableName + " LEFT JOIN role_config ON " + tableName + ".roleId = role_config.roleId WHERE " + tableName + ".userUid=?";
				cursor = rawQueryWithArgs(sql, new String[]{userId});
				if (cursor != null && cursor.getCount() > 0) {
					// userUid is the primary key, so at most one row matches and the loop body
					// runs at most once.
					cursor.moveToLast();
					do {
						String returnUserId = cursor.getString(cursor.getColumnIndex("userUid"));
						String returnName = cursor.getString(cursor.getColumnIndex("userName"));
						String returnNick = cursor.getString(cursor.getColumnIndex("userNickname"));
						String returnAvatar = cursor.getString(cursor.getColumnIndex("userAvatar"));
						String returnRemarks = cursor.getString(cursor.getColumnIndex("remarks"));
						String returnGroupNick = cursor.getString(cursor.getColumnIndex("nicknameInGroup"));
						int role = cursor.getInt(cursor.getColumnIndex("role"));
						int roleId = cursor.getInt(cursor.getColumnIndex("roleId"));
						int disableStatus = cursor.getInt(cursor.getColumnIndex("disableStatus"));
						int activityScore = cursor.getInt(cursor.getColumnIndex("activityScore"));
						int daily = cursor.getInt(cursor.getColumnIndex("dailyScore"));
						String roleName = "";
						String roleNameEn = "";
						if (cursor.getInt(cursor.getColumnIndex("showRoleName")) == 1) {
							roleName = cursor.getString(cursor.getColumnIndex("roleName"));
							roleNameEn = cursor.getString(cursor.getColumnIndex("enName"));
						}
						member.setUserUid(returnUserId);
						member.setUserName(returnName);
						member.setActivityScore(activityScore);
						member.setDailyScore(daily);
						member.setUserNickname(returnNick);
						member.setUserAvatar(returnAvatar);
						member.setRemarks(returnRemarks);
						member.setNicknameInGroup(returnGroupNick);
						member.setRole(role);
						member.setDisableStatus(disableStatus);
						member.setRoleId(roleId);
						member.setRoleName(roleName);
						member.setRoleNameEn(roleNameEn);
					} while (cursor.moveToPrevious());
				}
			} catch (Exception e) {
				SDKLogger.e("getMemberInfo error, e= " + e);
				e.printStackTrace();
			}
			return member;
		} finally {
			closeCursor(cursor);
		}
	}

	public String getTableName(String groupId) {
		return "group_member_" + groupId;
	}

	private String quotedTableName(String groupId) {
		// Wraps the name in double quotes and doubles any quote inside it, so a group id such as
		// a"b becomes "group_member_a""b" and stays one identifier.
		return "\"" + getTableName(groupId).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Shared body of updateMember, insertOrUpdateMember and upsertMember. An empty userUid returns
	 * false after ensureTable has already run. Empty text fields and a negative role are left out,
	 * so an update keeps the stored values for them. disableStatus, roleName, roleNameEn,
	 * headWearUrl and roleId are always written, including null ones.
	 */
	public final synchronized boolean saveMember(String groupId, GroupMember member, boolean updateExisting, boolean allowOverwriteStatus, boolean allowInsert) {
		ensureTable(groupId);
		ContentValues values = new ContentValues();
		if (TextUtils.isEmpty(member.getUserUid())) {
			return false;
		}
		values.put("userUid", member.getUserUid());
		if (!TextUtils.isEmpty(member.getUserName())) {
			values.put("userName", member.getUserName());
		}
		if (!TextUtils.isEmpty(member.getUserNickname())) {
			values.put("userNickname", member.getUserNickname());
		}
		if (!TextUtils.isEmpty(member.getUserAvatar())) {
			values.put("userAvatar", member.getUserAvatar());
		}
		if (!TextUtils.isEmpty(member.getRemarks())) {
			values.put("remarks", member.getRemarks());
		}
		if (!TextUtils.isEmpty(member.getNicknameInGroup())) {
			values.put("nicknameInGroup", member.getNicknameInGroup());
		}
		if (member.getRole() >= 0) {
			values.put("role", Integer.valueOf(member.getRole()));
		}
		// Written on the insert path or when allowOverwriteStatus is set; allowInsert picks 0,
		// otherwise 1.
		if (!updateExisting || allowOverwriteStatus) {
			values.put("status", Integer.valueOf(!allowInsert ? 1 : 0));
		}
		values.put("disableStatus", Integer.valueOf(member.getDisableStatus()));
		values.put("roleName", member.getRoleName());
		values.put("roleNameEn", member.getRoleNameEn());
		values.put("headWearUrl", member.getHeadWearUrl());
		values.put("roleId", Integer.valueOf(member.getRoleId()));
		String sql = String.format("select * from %s where userUid=?", quotedTableName(groupId));
		Cursor cursor = null;
		long changed = 0L;
		try {
			cursor = rawQueryWithArgs(sql, new String[]{member.getUserUid()});
			// An absent row is inserted only when updateExisting is false; otherwise changed stays
			// 0 and the result is false.
			if (cursor != null && cursor.getCount() > 0) {
				changed = update(quotedTableName(groupId), values, "userUid=?", new String[]{member.getUserUid()});
			} else if (!updateExisting) {
				changed = insert(quotedTableName(groupId), values);
			}
		} catch (Exception e) {
			SDKLogger.e("insertMember error, e= " + e);
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return changed > 0L;
	}
}
