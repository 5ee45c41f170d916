/*
 * Stores and reads sensitive words in the "sensitive" table, grouped by server, with one lock
 * around each table call. saveWords tags every entity with its server before an insert-or-replace,
 * and getWordsByServer reads them back filtered by that server. Both methods log failures and
 * carry on instead of throwing.
 */
package com.fenrovio.jimsdk.db.wcdb;

import com.fenrovio.jimsdk.db.entity.DBSensitiveWordEntity;
import com.fenrovio.jimsdk.db.entity.SensitiveWordEntity;
import com.fenrovio.jimsdk.db.interfaces.ISensitiveWordManager;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SensitiveWordManager implements ISensitiveWordManager {


    public final Lock lock = new ReentrantLock();

    public final Table<SensitiveWordEntity> table;

    public SensitiveWordManager(Database database) {
        table = database.getTable("sensitive", DBSensitiveWordEntity.INSTANCE);
    }

    @Override
    public List<SensitiveWordEntity> getWordsByServer(String server) {
        lock.lock();
        try {
            // Only rows whose server matches and whose status is 0 come back; any exception gives
            // an empty list rather than null.
            return table.getAllObjects(
                    DBSensitiveWordEntity.server.eq(server)
                            .and(
                                    DBSensitiveWordEntity.status.eq(0)
                            )
            );
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return new ArrayList<>();
    }

    @Override
    public void saveWords(String server, List<SensitiveWordEntity> words) {
        if (words == null) {
            return;
        }
        lock.lock();
        try {
            for (SensitiveWordEntity word : words) {
                // This changes the caller's own entities, so the list passed in carries the server
                // afterwards; a null list returns before the lock is taken.
                word.setServer(server);
            }
            table.insertOrReplaceObjects(words);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }
}
