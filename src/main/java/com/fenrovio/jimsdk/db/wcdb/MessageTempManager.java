/*
 * Keeps MessageTempEntity rows in the WCDB "message_temp" table, with no cache or lock. Entities
 * are upserted, deleted by matching their fp value, listed in full, or all removed at once. Table
 * errors are printed and swallowed.
 */
package com.fenrovio.jimsdk.db.wcdb;

import com.fenrovio.jimsdk.db.entity.DBMessageTempEntity;
import com.fenrovio.jimsdk.db.entity.MessageTempEntity;
import com.fenrovio.jimsdk.db.interfaces.IMessageTempManager;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Table;

import java.util.ArrayList;
import java.util.List;

public class MessageTempManager implements IMessageTempManager {

    public final Table table;

    public MessageTempManager(Database database) {
        this.table = database.getTable("message_temp", DBMessageTempEntity.INSTANCE);
    }

    @Override
    public void insertMessageTemp(MessageTempEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            // Insert-or-replace, so saving an entity again overwrites the existing row instead of
            // adding a second one.
            table.insertOrReplaceObject(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteMessageTemp(MessageTempEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            // Deletes every row whose fp equals this entity's, not just the one object passed in.
            table.deleteObjects(DBMessageTempEntity.fp.eq(entity.getFp()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List getAll() {
        try {
            // Returns all rows with no filter. An error gives an empty list.
            return table.getAllObjects();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    @Override
    public void clearMessageTemp() {
        try {
            // With no condition, every row in the table is deleted.
            table.deleteObjects();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
