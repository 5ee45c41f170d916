/*
 * Looks up dialing prefixes in a bundled SQLite country table. Both lookup methods call
 * openCountryDatabase, which copies the raw resource into the app's database directory on first
 * use, using a temporary file and a rename, and then opens it. Each lookup closes the database
 * itself when done. getCountryPrefix returns the first row whose two- or three-letter code
 * matches, with a leading plus. getPrefixList builds one Prefix bean per row, sorted by pinyin,
 * and picks the display-name column from a numeric language type. Failures are logged and leave
 * the default value or the rows collected so far.
 */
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

@SuppressLint("Range")
public class InternationalizationHelper {
    /**
     * 获取数据库prefix
     *
     * @param countryCode 国家代码(两位或三位)
     * @return 找不到时返回 +86
     */
    public static String getCountryPrefix(String countryCode) {
        // Returned when the database cannot be opened, when no row matches, or when any step
        // throws.
        String prefix = "+86";
        try {
            @SuppressLint("Recycle") SQLiteDatabase database = openCountryDatabase();
            if (database != null) {
                // The same argument is bound to both placeholders, so a code of either length
                // matches; only the first matching row is read.
                @SuppressLint("Recycle") Cursor cursor = database.rawQuery("SELECT * FROM SMS_country WHERE country_code_2=? OR country_code_3=?", new String[]{
                        countryCode, countryCode
                });
                if (cursor.moveToNext()) {
                    // The prefix column is read as an integer, so a stored 86 becomes "+86" and
                    // any leading zeros are dropped.
                    prefix = "+" + cursor.getInt(cursor.getColumnIndex("prefix"));
                }
                cursor.close();
                database.close();
            }
        } catch (Exception e) {
            // Any exception, including a missing column, leaves prefix at its default.
            LogUtil.eTag("InternationalizationHelper", e.getMessage());
            e.printStackTrace();
        }
        return prefix;
    }

    /**
     * 获取数据库 prefix 数据所有数据
     */
    public static List getPrefixList(int languageType) {
        // Raw list of Prefix objects; it stays empty if the database cannot be opened.
        List prefixList = new ArrayList();
        try {
            SQLiteDatabase database = openCountryDatabase();
            if (database != null) {
                // Reads every row and column of the table, ordered by the countryPinyin column
                // ascending.
                @SuppressLint("Recycle") Cursor cursor = database.query("SMS_country", null, null, null, null, null, "countryPinyin asc", null);
                while (cursor.moveToNext()) {
                    Prefix prefix = new Prefix();
                    prefix.setPrefix(cursor.getInt(cursor.getColumnIndex("prefix")));
                    prefix.setPinYinIndex(cursor.getString(cursor.getColumnIndex("countryPinyin")));
                    prefix.setLogo(cursor.getString(cursor.getColumnIndex("emojiLogo")));
                    // The language type selects the name column: 1 reads zh, 2 reads big5, and 4
                    // to 22 read the listed columns in order. 3 or any other value falls back to
                    // en; for example, 11 reads es and 0 reads en.
                    prefix.setEsName(languageType == 1 ? cursor.getString(cursor.getColumnIndex("zh")) :
                                     languageType == 2 ? cursor.getString(cursor.getColumnIndex("big5")) :
                                     languageType == 4 ? cursor.getString(cursor.getColumnIndex("ru")) :
                                     languageType == 5 ? cursor.getString(cursor.getColumnIndex("ar")) :
                                     languageType == 6 ? cursor.getString(cursor.getColumnIndex("fr")) :
                                     languageType == 7 ? cursor.getString(cursor.getColumnIndex("ky")) :
                                     languageType == 8 ? cursor.getString(cursor.getColumnIndex("uz")) :
                                     languageType == 9 ? cursor.getString(cursor.getColumnIndex("fa")) :
                                     languageType == 10 ? cursor.getString(cursor.getColumnIndex("hi")) :
                                     languageType == 11 ? cursor.getString(cursor.getColumnIndex("es")) :
                                     languageType == 12 ? cursor.getString(cursor.getColumnIndex("tr")) :
                                     languageType == 13 ? cursor.getString(cursor.getColumnIndex("bn")) :
                                     languageType == 14 ? cursor.getString(cursor.getColumnIndex("in_id")) :
                                     languageType == 15 ? cursor.getString(cursor.getColumnIndex("pt_BR")) :
                                     languageType == 16 ? cursor.getString(cursor.getColumnIndex("vi")) :
                                     languageType == 17 ? cursor.getString(cursor.getColumnIndex("ko")) :
                                     languageType == 18 ? cursor.getString(cursor.getColumnIndex("cs")) :
                                     languageType == 19 ? cursor.getString(cursor.getColumnIndex("de")) :
                                     languageType == 20 ? cursor.getString(cursor.getColumnIndex("hr")) :
                                     languageType == 21 ? cursor.getString(cursor.getColumnIndex("sv")) :
                                     languageType == 22 ? cursor.getString(cursor.getColumnIndex("el")) :
                                     cursor.getString(cursor.getColumnIndex("en")));
                    prefixList.add(prefix);
                }
                cursor.close();
                database.close();
            }
        } catch (Exception e) {
            // If an exception is thrown mid-scan, the rows already added are kept, so callers may
            // receive a partial list.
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
        // The file that gets opened is the copy in the app's database path, not the raw resource
        // itself.
        String databaseFilename = "countrycode.db";
        try {
            File databaseFile = Utils.getApp().getDatabasePath(databaseFilename);
            // The copy happens only when the file is absent; an existing file is reused without
            // being compared to the resource.
            if (!databaseFile.exists()) {
                InputStream databaseInputStream = Utils.getApp().getResources().openRawResource(R.raw.countrycode);

                // Writing to a .tmp sibling and renaming it afterwards means a copy cut short
                // never sits under the final name, so a later call copies again.
                File tempFile = new File(databaseFile.getPath() + ".tmp");
                FileOutputStream databaseOutputStream = new FileOutputStream(tempFile);
                byte[] buffer = new byte[400000];
                while (true) {
                    int read = databaseInputStream.read(buffer);
                    // read returns -1 at the end of the stream; a zero count is also treated as
                    // the end.
                    if (read <= 0) {
                        break;
                    }
                    databaseOutputStream.write(buffer, 0, read);
                }
                databaseOutputStream.close();
                databaseInputStream.close();
                // A failed rename throws, and the IOException branch below logs it before null is
                // returned.
                if (!tempFile.renameTo(databaseFile)) {
                    throw new IOException("rename failed");
                }
            }

            // The caller owns the returned handle and must close it.
            return SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        } catch (FileNotFoundException e1) {
            LogUtil.eTag("InternationalizationHelper", "File not found");
            e1.printStackTrace();
        } catch (IOException e1) {
            LogUtil.eTag("InternationalizationHelper", "IO exception");
            e1.printStackTrace();
        }
        // Null signals failure; both callers check for it before querying.
        return null;
    }

}
