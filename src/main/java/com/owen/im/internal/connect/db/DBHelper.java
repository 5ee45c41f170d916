/*
 * Opens a per-name SQLite database and applies schema scripts shipped as assets under sql/, each
 * named by a numeric upgrade index. runUpgrades reads the last applied index from
 * SharedPreferences and loads and sorts every script through loadUpgradeSqls. It then executes the
 * statements of each script with a higher index and stores the highest index it ran. The platform
 * version stays fixed and the onCreate/onUpgrade hooks are empty, so schema changes go through
 * this stored index rather than SQLiteOpenHelper versioning.
 */
package com.owen.im.internal.connect.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.owen.im.logger.SDKLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Never changes, so SQLiteOpenHelper never has a reason to call onUpgrade; schema changes
     * depend on the stored upgrade index instead.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * One asset script: its numeric index and the statements split out of its text.
     */
    public static class UpgradeSql {
        public long version;
        public List sqls;

        public UpgradeSql(long version, List sqls) {
            this.version = version;
            this.sqls = sqls;
        }
    }

    public DBHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    /**
     * 获取数据库升级的版本
     */
    public long getUpgradeIndex(Context context, String dbName) {
        // Without a context the index reads as 0, so every script counts as new.
        if (context == null) {
            return 0;
        }
        SharedPreferences imdb_version = context.getSharedPreferences("im_db_version", Context.MODE_PRIVATE);
        // The key is per database name; DBManager passes the user id here, so each user's database
        // tracks its own index.
        String key = dbName + "_db_upgrade_index";
        return imdb_version.getLong(key, 0);
    }

    public final List loadUpgradeSqls(Context context) {
        List upgradeSqls = new ArrayList();
        AssetManager am = context.getAssets();
        if (am != null) {
            try {
                String[] sqlFileNames = am.list("sql");
                if (sqlFileNames == null || sqlFileNames.length == 0) {
                    SDKLogger.e("Failed to read SQL");
                }

                for (String fn : sqlFileNames) {
                    StringBuilder sb = new StringBuilder();
                    // Lines are appended without separators, so the whole script becomes one
                    // string before it is split on semicolons.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(am.open("sql/" + fn)));
                    String line = "";
                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } finally {
                        reader.close();
                    }

                    // the file name (without extension) is the upgrade index
                    fn = fn.replaceAll(".sql", "");
                    List sqls = new ArrayList();
                    // Example: "CREATE A;CREATE B;" splits into two statements, because split
                    // drops the trailing empty piece; text without any semicolon becomes a single
                    // statement.
                    if (sb.toString().contains(";")) {
                        sqls = Arrays.asList(sb.toString().split(";"));
                    } else {
                        sqls.add(sb.toString());
                    }
                    // Script file names must be plain numbers such as 3.sql, or Long.parseLong
                    // throws.
                    upgradeSqls.add(new UpgradeSql(Long.parseLong(fn), sqls));
                }

            } catch (IOException e) {
                SDKLogger.e("getExecSQL error, e= " + e);
            }
        }
        Collections.sort(upgradeSqls, new Comparator<UpgradeSql>() {
            @Override
            public int compare(UpgradeSql a, UpgradeSql b) {
                // Sorts ascending by version using comparisons rather than subtraction, so large
                // long values cannot overflow the int result.
                return a.version < b.version ? -1 : (a.version == b.version ? 0 : 1);
            }
        });
        return upgradeSqls;
    }

    public void runUpgrades(Context context,
                            SQLiteDatabase db, String dbName) {
        // Example: with a stored index of 2 and scripts 1, 2 and 3, only script 3 runs and 3 is
        // saved; because the list is ascending, saveIndex ends on the highest version applied.
        long uIndex = getUpgradeIndex(context, dbName);
        List upgradeSqls = loadUpgradeSqls(context);
        long saveIndex = uIndex;
        for (int i = 0; i < upgradeSqls.size(); i++) {
            if (((UpgradeSql) upgradeSqls.get(i)).version > uIndex) {
                if (((UpgradeSql) upgradeSqls.get(i)).sqls == null || ((UpgradeSql) upgradeSqls.get(i)).sqls.isEmpty()) {
                    continue;
                }

                for (String sql : (List<String>) ((UpgradeSql) upgradeSqls.get(i)).sqls) {
                    if (!TextUtils.isEmpty(sql)) {
                        // A failing statement throws out of runUpgrades before the index is saved,
                        // so nothing from this run is recorded and every script above the old
                        // index runs again on the next open.
                        db.execSQL(sql);
                    }
                }
                if (((UpgradeSql) upgradeSqls.get(i)).version > saveIndex) {
                    saveIndex = ((UpgradeSql) upgradeSqls.get(i)).version;
                }
            }
        }
        // If no newer script existed, this rewrites the same index.
        saveUpgradeIndex(context, dbName, saveIndex);
    }

    public void saveUpgradeIndex(Context context, String dbName, long index) {
        if (context == null) {
            return;
        }
        SharedPreferences imdb_version = context.getSharedPreferences("im_db_version", Context.MODE_PRIVATE);
        String key = dbName + "_db_upgrade_index";
        SharedPreferences.Editor editor = imdb_version.edit();
        editor.putLong(key, index);
        // commit writes synchronously, so the index is persisted before the method returns.
        editor.commit();
    }

    /**
     * Left empty because tables come from the asset scripts, which runUpgrades applies after the
     * database is opened.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
