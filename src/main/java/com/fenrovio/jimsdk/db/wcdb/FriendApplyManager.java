/*
 * Persists friend-apply records in the WCDB "friend_apply" table and looks them up by hashKey.
 * Writes are insert-or-replace upserts. updateApplyStatus reads a row, changes its isRead flag or
 * builds a new entity, and then saves it through insertApply. Reads either count rows with isRead
 * 0 or gather rows with isRead -1 into a map, and table errors are printed and turn into 0 or an
 * empty map.
 */
package com.fenrovio.jimsdk.db.wcdb;

import android.text.TextUtils;

import com.fenrovio.jimsdk.db.entity.DBFriendApplyEntity;
import com.fenrovio.jimsdk.db.entity.FriendApplyEntity;
import com.fenrovio.jimsdk.db.interfaces.IFriendApplyManager;
import com.owen.im.internal.tool.TimeUtils;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Table;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendApplyManager implements IFriendApplyManager {

    /**
     * Bound to "friend_apply" through DBFriendApplyEntity, which supplies the columns used in the
     * conditions.
     */
    public final Table table;

    public FriendApplyManager(Database database) {
        this.table = database.getTable("friend_apply", DBFriendApplyEntity.INSTANCE);
    }

    @Override
    public void saveApplies(List lists) {
        if (lists == null || lists.isEmpty()) {
            return;
        }
        try {
            // Unlike insertApply, this does not check entries for an empty hashKey.
            table.insertOrReplaceObjects(lists);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertApply(FriendApplyEntity entity) {
        // Entities with a null or empty hashKey are dropped without any error.
        if (entity == null || TextUtils.isEmpty(entity.getHashKey())) {
            return;
        }
        try {
            table.insertOrReplaceObject(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUnreadApplyCount() {
        try {
            // Counts rows that have a non-empty hashKey, beStatus 0 and isRead 0, by loading them
            // all and taking the list size.
            List results = table.getAllObjects(DBFriendApplyEntity.hashKey.notEq("")
                    .and(DBFriendApplyEntity.beStatus.eq(0))
                    .and(DBFriendApplyEntity.isRead.eq(0)));
            return results.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void updateApplyStatus(int status, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            FriendApplyEntity entity = (FriendApplyEntity) table
                    .getFirstObject(DBFriendApplyEntity.hashKey.eq(key));
            if (entity != null) {
                // For an existing row, isRead becomes 1 unless it is -1, which is kept, and the
                // status argument is not applied. A null isRead throws inside intValue, and the
                // catch leaves the row unchanged.
                if (entity.getIsRead().intValue() != -1) {
                    entity.setIsRead(Integer.valueOf(1));
                }
            } else {
                // A key with no row gets a new entity built from the key, the status, the current
                // time as a string, and 1.
                entity = new FriendApplyEntity(key, Integer.valueOf(status),
                        "" + TimeUtils.getCurrentTime(), Integer.valueOf(1));
            }
            // insertApply upserts, so this replaces the existing row or inserts the new one.
            insertApply(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map getAllApplies() {
        Map resultMap = new HashMap();
        try {
            // Only rows whose isRead is -1 are returned, keyed by hashKey, and a later row with
            // the same hashKey overwrites an earlier one. If an error occurs, whatever was put
            // before it is returned.
            List results = table
                    .getAllObjects(DBFriendApplyEntity.isRead.eq(-1));
            if (!results.isEmpty()) {
                for (Object obj : results) {
                    FriendApplyEntity entity = (FriendApplyEntity) obj;
                    resultMap.put(entity.getHashKey(), entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }
}
