/*
 * Owns the SDK's single WCDB database and the six table managers built on it. init stores the
 * context, opens the database file through openDatabase, then hands the same Database to each
 * manager, so the getters return null until init has run. openDatabase sets up page size, cipher
 * key, tracing, compression and corruption handling. It then queues table creation on a background
 * thread, so init returns before the tables exist.
 */
package com.fenrovio.jimsdk.db;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.jimsdk.db.entity.DBContactEntity;
import com.fenrovio.jimsdk.db.entity.DBFriendApplyEntity;
import com.fenrovio.jimsdk.db.entity.DBGroupListEntity;
import com.fenrovio.jimsdk.db.entity.DBMessageTempEntity;
import com.fenrovio.jimsdk.db.entity.DBSensitiveWordEntity;
import com.fenrovio.jimsdk.db.entity.DBSubsetEntity;
import com.fenrovio.jimsdk.db.interfaces.IContactManager;
import com.fenrovio.jimsdk.db.interfaces.IFriendApplyManager;
import com.fenrovio.jimsdk.db.interfaces.IGroupListManager;
import com.fenrovio.jimsdk.db.interfaces.IMessageTempManager;
import com.fenrovio.jimsdk.db.interfaces.ISensitiveWordManager;
import com.fenrovio.jimsdk.db.interfaces.ISubsetManager;
import com.fenrovio.jimsdk.db.wcdb.ContactManager;
import com.fenrovio.jimsdk.db.wcdb.FriendApplyManager;
import com.fenrovio.jimsdk.db.wcdb.GroupListManager;
import com.fenrovio.jimsdk.db.wcdb.MessageTempManager;
import com.fenrovio.jimsdk.db.wcdb.SensitiveWordManager;
import com.fenrovio.jimsdk.db.wcdb.SubsetManager;
import com.tencent.wcdb.base.WCDBException;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Handle;
import com.tencent.wcdb.winq.Pragma;
import com.tencent.wcdb.winq.StatementPragma;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据管理类
 */
public class DbManager {

    public static DbManager instance;
    public Context context;
    public Map tables = new HashMap();
    public Database database;

    public ContactManager contactManager; //联系人信息
    public FriendApplyManager friendApplyManager; //好友申请
    public MessageTempManager messageTempManager; //群、私聊消息
    public GroupListManager groupListManager; //群聊管理
    public SubsetManager subsetManager; //子集信息
    public SensitiveWordManager sensitiveWordManager; //敏感词汇

    /**
     * Creates the shared instance on the first call, checking for null a second time inside the
     * class lock.
     */
    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    //获取数据库帮助类【WCDB】
    public static Database getDatabase(DbManager dbManager) {
        return dbManager.database;
    }

    /**
     * Order matters here: openDatabase must assign database first, because each manager is given
     * that reference when it is constructed.
     */
    public void init(Context context, String baseDBPath, String dbPath) {
        this.context = context;

        openDatabase(baseDBPath, dbPath);
        contactManager = new ContactManager(database);//联系人
        friendApplyManager = new FriendApplyManager(database);//好友申请
        messageTempManager = new MessageTempManager(database);//消息数据
        groupListManager = new GroupListManager(database);//群管理
        subsetManager = new SubsetManager(database);//子集
        sensitiveWordManager = new SensitiveWordManager(database);//敏感词汇
    }

    public final void openDatabase(String baseDBPath, String dbPath) {
        File file = buildDbFile(context, baseDBPath, dbPath, "wcdb.db");
        database = new Database(file.getPath());
        //WCDB 支持直接通过SQL语句或指定Statement方式设置PRAGMA
        database.setConfig("page_size",
                (Handle handle) -> handle.execute(new StatementPragma().pragma(Pragma.pageSize).toValue(16384)),
                Database.ConfigPriority.highest);
        // The cipher key is the byte form of the string stored under "keyDao" in shared
        // preferences. String.getBytes uses the platform default charset. The key is set before
        // any table is created.
        database.setCipherKey(SPUtil.getInstance().getString("keyDao").getBytes());
        // Every WCDB exception is only logged, under the tag "WCDB TRACE".
        database.traceException((WCDBException e) -> LogUtils.dTag("WCDB TRACE", "traceException", e.toStringForLog()));
        database.enableAutoCompression(true);

        // On corruption the database path is logged, then traceRetrieve starts data recovery.
        database.setNotificationWhenCorrupted( db -> {
            LogUtils.dTag("WCDB TRACE", "setNotificationWhenCorrupted", db.getPath());
            traceRetrieve();
        });

        //数据库升级
        database.setCompression(info -> info.addZSTDNormalCompress(DBContactEntity.nickname));

        //子线程创建表--耗时操作
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Void>() {

            @Override
            public Void doInBackground() {
                // Runs on ThreadUtils' single-thread executor, so the six tables are created one
                // after another in this order. Each table name is paired with its entity binding,
                // for example "contact" with DBContactEntity.
                getDatabase(DbManager.this).createTable("contact", DBContactEntity.INSTANCE);//联系人
                getDatabase(DbManager.this).createTable("friend_apply", DBFriendApplyEntity.INSTANCE);//好友申请
                getDatabase(DbManager.this).createTable("group_list", DBGroupListEntity.INSTANCE);//群管理
                getDatabase(DbManager.this).createTable("message_temp", DBMessageTempEntity.INSTANCE);//消息数据
                getDatabase(DbManager.this).createTable("subset", DBSubsetEntity.INSTANCE);//子集
                getDatabase(DbManager.this).createTable("sensitive", DBSensitiveWordEntity.INSTANCE);//敏感词汇
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                LogUtils.dTag("WCDB", "所有表初始化完成");
            }
        });
    }

    public final void traceRetrieve() {
        // Retrieval runs on its own plain thread, outside the ThreadUtils executor. The progress
        // callback logs the percentage and increment of each report and returns true every time.
        new Thread(() -> database.retrieve((percentage, increment) -> {
            LogUtils.dTag("WCDB TRACE", "wcdbRetrieve", "percentage= " + percentage + ", increment= " + increment);
            return true;
        })).start();
    }

    /**
     * Builds <app database dir>/baseDBPath/dbPath/dbName and creates only the baseDBPath directory
     * on disk. For example, baseDBPath "u1", dbPath "chat" and dbName "wcdb.db" give a path ending
     * in u1/chat/wcdb.db. The context parameter shadows the field.
     */
    public final File buildDbFile(Context context, String baseDBPath, String dbPath, String dbName) {
        File databaseDir = context.getDatabasePath(baseDBPath);
        if (!databaseDir.exists()) {
            databaseDir.mkdirs();
        }
        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append(databaseDir.getPath()).append(File.separator).append(dbPath).append(File.separator).append(dbName);
        return new File(stringBuilder.toString());
    }


    /**
     * These getters expose the concrete managers through their interfaces and return null until
     * init has run.
     */
    public IContactManager getContactManager() {
        return contactManager;
    }

    public IFriendApplyManager getFriendApplyManager() {
        return friendApplyManager;
    }


    public IMessageTempManager getMessageTempManager() {
        return messageTempManager;
    }

    public IGroupListManager getGroupListManager() {
        return groupListManager;
    }

    public ISubsetManager getSubsetManager() {
        return subsetManager;
    }

    public ISensitiveWordManager getSensitiveWordManager() {
        return sensitiveWordManager;
    }

    /*
     * The screens' other names for the managers above.
     */

    public IContactManager getContactDao() {
        // getContactDao and getFriendDao both return the same contactManager object.
        return contactManager;
    }

    public IContactManager getFriendDao() {
        return contactManager;
    }

    public IFriendApplyManager getFriendApplyDao() {
        return friendApplyManager;
    }

    public IGroupListManager getGroupDao() {
        return groupListManager;
    }

}
