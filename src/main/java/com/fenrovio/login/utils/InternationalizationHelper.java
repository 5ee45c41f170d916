package com.fenrovio.login.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtil;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.login.R;
import com.fenrovio.login.bean.Prefix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Column indexes from getColumnIndex are passed straight to the getters with no check for -1, and
 * this suppression covers the whole class.
 */
@SuppressLint("Range")
public class InternationalizationHelper {
    /**
     * 获取数据库prefix
     *
     * @param dbName 国家代码(两位或三位)
     * @return 找不到时返回 +86
     */
    public static String getCountryPrefix(String dbName) {
        // This default is returned when the database can't be opened, when no row matches, or when
        // any exception is thrown.
        String prefix = "+86";
        try {
            @SuppressLint("Recycle") SQLiteDatabase localSQLiteDatabase = openCountryDatabase();
            if (localSQLiteDatabase != null) {
                // The same code is matched against both the two-letter and three-letter columns,
                // and only the first matching row is used.
                @SuppressLint("Recycle") Cursor localCursor = localSQLiteDatabase.rawQuery("SELECT * FROM SMS_country WHERE country_code_2=? OR country_code_3=?", new String[]{
                        dbName, dbName
                });
                if (localCursor.moveToNext()) {
                    // The prefix column is read as an int and "+" is prepended, so a stored 86
                    // becomes "+86" and any leading zero is lost.
                    prefix = "+" + localCursor.getInt(localCursor.getColumnIndex("prefix"));
                }
                localCursor.close();
                localSQLiteDatabase.close();
            }
        } catch (Exception e) {
            LogUtil.eTag("InternationalizationHelper", e.getMessage());
            e.printStackTrace();
        }
        return prefix;
    }

    /**
     * 获取数据库 prefix 数据所有数据
     */
    public static List getPrefixList(int getApplication) {
        // Holds Prefix objects and is returned empty, never null, when the database is missing or
        // a read fails.
        List prefixList = new ArrayList();
        try {
            SQLiteDatabase localSQLiteDatabase = openCountryDatabase();
            if (localSQLiteDatabase != null) {
                // Rows are ordered by countryPinyin ascending, and the returned list keeps that
                // order.
                @SuppressLint("Recycle") Cursor localCursor = localSQLiteDatabase.query("SMS_country", null, null, null, null, null, "countryPinyin asc", null);
                while (localCursor.moveToNext()) {
                    Prefix prefix = new Prefix();
                    prefix.setPrefix(localCursor.getInt(localCursor.getColumnIndex("prefix")));
                    prefix.setPinYinIndex(localCursor.getString(localCursor.getColumnIndex("countryPinyin")));
                    prefix.setLogo(localCursor.getString(localCursor.getColumnIndex("emojiLogo")));
                    prefix.setEsName(getApplication == 1 ? localCursor.getString(localCursor.getColumnIndex("zh")) :
                                     getApplication == 2 ? localCursor.getString(localCursor.getColumnIndex("big5")) :
                                     getApplication == 4 ? localCursor.getString(localCursor.getColumnIndex("ru")) :
                                     getApplication == 5 ? localCursor.getString(localCursor.getColumnIndex("ar")) :
                                     getApplication == 6 ? localCursor.getString(localCursor.getColumnIndex("fr")) :
                                     getApplication == 7 ? localCursor.getString(localCursor.getColumnIndex("ky")) :
                                     getApplication == 8 ? localCursor.getString(localCursor.getColumnIndex("uz")) :
                                     getApplication == 9 ? localCursor.getString(localCursor.getColumnIndex("fa")) :
                                     getApplication == 10 ? localCursor.getString(localCursor.getColumnIndex("hi")) :
                                     getApplication == 11 ? localCursor.getString(localCursor.getColumnIndex("es")) :
                                     getApplication == 12 ? localCursor.getString(localCursor.getColumnIndex("tr")) :
                                     getApplication == 13 ? localCursor.getString(localCursor.getColumnIndex("bn")) :
                                     getApplication == 14 ? localCursor.getString(localCursor.getColumnIndex("in_id")) :
                                     getApplication == 15 ? localCursor.getString(localCursor.getColumnIndex("pt_BR")) :
                                     getApplication == 16 ? localCursor.getString(localCursor.getColumnIndex("vi")) :
                                     getApplication == 17 ? localCursor.getString(localCursor.getColumnIndex("ko")) :
                                     getApplication == 18 ? localCursor.getString(localCursor.getColumnIndex("cs")) :
                                     getApplication == 19 ? localCursor.getString(localCursor.getColumnIndex("de")) :
                                     getApplication == 20 ? localCursor.getString(localCursor.getColumnIndex("hr")) :
                                     getApplication == 21 ? localCursor.getString(localCursor.getColumnIndex("sv")) :
                                     getApplication == 22 ? localCursor.getString(localCursor.getColumnIndex("el")) :
                                     localCursor.getString(localCursor.getColumnIndex("en")));
                    prefixList.add(prefix);
                }
                localCursor.close();
                localSQLiteDatabase.close();
            }
        } catch (Exception e) {
            LogUtil.eTag("InternationalizationHelper", e.getMessage());
            e.printStackTrace();
        }
        LogUtil.dTag("InternationalizationHelper", "getPrefixList: prefixList====" + prefixList);
        return prefixList;
    }


    /**
     * 打开Country数据库
     */
    public static SQLiteDatabase openCountryDatabase() {
        // The first call copies the raw countrycode resource into the app database directory.
        // Later calls reuse the existing file, so a changed resource is not copied while that file
        // exists.
        String databaseFilename = "countrycode.db";
        try {
            File databaseFile = Utils.getApp().getDatabasePath(databaseFilename);
            if (!databaseFile.exists()) {
                InputStream databaseInputStream = Utils.getApp().getResources().openRawResource(R.raw.countrycode);

                File tempFile = new File(databaseFile.getPath() + ".tmp");
                FileOutputStream databaseOutputStream = new FileOutputStream(tempFile);
                // Copies in chunks of up to 400000 bytes and stops when read returns 0 or -1 at
                // end of stream.
                byte[] arrayOfByte = new byte[400000];
                while (true) {
                    int read = databaseInputStream.read(arrayOfByte);
                    if (read <= 0) {
                        break;
                    }
                    databaseOutputStream.write(arrayOfByte, 0, read);
                }
                databaseOutputStream.close();
                databaseInputStream.close();
                if (!tempFile.renameTo(databaseFile)) {
                    throw new IOException("rename failed");
                }
            }

            // Returns null if the copy fails, so callers must check for null and must close the
            // database they receive.
            SQLiteDatabase localSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            return localSQLiteDatabase;
        } catch (FileNotFoundException e1) {
            LogUtil.eTag("InternationalizationHelper", "File not found");
            e1.printStackTrace();
        } catch (IOException e1) {
            LogUtil.eTag("InternationalizationHelper", "IO exception");
            e1.printStackTrace();
        }
        return null;
    }

}
