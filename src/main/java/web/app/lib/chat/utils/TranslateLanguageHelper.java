/*
 * Chooses the group notice text for the device language, resolving locale codes through a bundled
 * SQLite language table. getTranslatedNotice parses the notice's translations as a JSON object
 * keyed by code. It then asks queryMapCodeByCountry, or for Chinese queryMapCodeByTag, which key
 * fits the default locale, and falls back to English and then to the untranslated content. Both
 * queries open the database through openCountryDb, which copies the raw resource into the app's
 * database directory on first use, and they close it after each lookup.
 */
package web.app.lib.chat.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtil;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Locale;

import web.app.lib.chat.R;

@SuppressLint("Range")
public class TranslateLanguageHelper {
    private static final String TAG = "TranslateLanguageHelper";
    public static String getTranslatedNotice(GroupEntity.GroupNoticeDTO groupNoticeDTO) {
        if (groupNoticeDTO == null) {
            return "";
        }
        if (TextUtils.isEmpty(groupNoticeDTO.getTranslateContent())) {
            return groupNoticeDTO.getContent();
        }
        Gson gson = new Gson();
        String translateContent = groupNoticeDTO.getTranslateContent();
        Type type = new TypeToken<LinkedTreeMap<String, Object>>() {
        }.getType();
        LinkedTreeMap notice = gson.fromJson(translateContent, type);

        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        String mapCode = queryMapCodeByCountry(country, language);

        // For Chinese, the tag is cut to seven characters and looked up by tag, replacing the
        // country-based code. For example, zh-Hans-CN becomes zh-Hans.
        if ("zh".equals(language)) {
            String languageTag = Locale.getDefault().toLanguageTag();
            if (languageTag.length() >= 7) {
                languageTag = languageTag.substring(0, 7);
            }
            mapCode = queryMapCodeByTag(languageTag);
        }

        String resNotice = "";
        if (!TextUtils.isEmpty(mapCode) && notice != null) {
            // fall back to the alternative keys for lb and no
            switch (mapCode) {
                case "lb":
                    resNotice = (String) notice.get(mapCode);
                    if (TextUtils.isEmpty(resNotice)) {
                        resNotice = (String) notice.get("lbb");
                    }
                    break;
                case "no":
                    resNotice = (String) notice.get(mapCode);
                    if (TextUtils.isEmpty(resNotice)) {
                        resNotice = (String) notice.get("nor");
                    }
                    break;
                default:
                    resNotice = (String) notice.get(mapCode);
                    break;
            }
        }

        // The fallbacks run in order: locale key, then en, then the original content. An empty
        // result can only come from content that is itself empty.
        if (TextUtils.isEmpty(resNotice) && notice != null) {
            resNotice = (String) notice.get("en");
        }

        if (TextUtils.isEmpty(resNotice)) {
            return groupNoticeDTO.getContent();
        }

        return resNotice;
    }

    /**
     * COALESCE prefers a row matching both language and country, and otherwise takes any row for
     * the language. The result stays en when no row has a code, the database cannot be opened or
     * the query throws. Example: language fr with country CA uses an fr/CA row if one exists,
     * otherwise any fr row.
     */
    public static String queryMapCodeByCountry(String countryCode, String languageCode){
        String defaultCode = "en";
        try {
            SQLiteDatabase db = openCountryDb();
            if (db != null) {
                Cursor cursor = db.rawQuery("SELECT COALESCE(\n" +
                        "    (SELECT DISTINCT mapCode FROM language WHERE language = ?  AND country = ? LIMIT 1),\n" +
                        "    (SELECT DISTINCT mapCode FROM language WHERE language = ? LIMIT 1)\n" +
                        ") AS mapCode;", new String[]{languageCode, countryCode, languageCode});

                while (cursor.moveToNext()) {
                    String mapCode = cursor.getString(cursor.getColumnIndex("mapCode"));
                    if (!TextUtils.isEmpty(mapCode)) {
                        defaultCode = mapCode;
                    }
                }
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            LogUtil.eTag(TAG, e.getMessage());
            e.printStackTrace();
        }

        return defaultCode;
    }

    public static String queryMapCodeByTag(String tag){
        String defaultCode = "en";
        try {
            SQLiteDatabase db = openCountryDb();
            if (db != null) {
                // The tag is the whole LIKE pattern with no wildcards added, so it matches the tag
                // itself, ignoring ASCII case. If several rows match, the last non-empty code
                // wins.
                Cursor cursor = db.rawQuery("SELECT mapCode FROM language WHERE LanguageTag like ?",
                        new String[]{tag});

                while (cursor.moveToNext()) {
                    String mapCode = cursor.getString(cursor.getColumnIndex("mapCode"));
                    if (!TextUtils.isEmpty(mapCode)) {
                        defaultCode = mapCode;
                    }
                }
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            LogUtil.eTag(TAG, e.getMessage());
            e.printStackTrace();
        }

        return defaultCode;
    }

    /**
     * Returns null on an IO failure, and both query methods check for that null.
     */
    public static SQLiteDatabase openCountryDb() {
        try {
            File targetFile = Utils.getApp().getDatabasePath("countrycode.db");
            if (!targetFile.exists()) {
                InputStream inputStream = Utils.getApp().getResources().openRawResource(R.raw.countrycode);
                // The copy is written to a .tmp file and renamed only after a full write. An
                // interrupted copy therefore never leaves a partial file at the database path,
                // which the exists check would otherwise accept.
                File tempFile = new File(targetFile.getPath() + ".tmp");
                FileOutputStream outputStream = new FileOutputStream(tempFile);
                boolean copied = false;
                try {
                    byte[] buffer = new byte[400000];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.close();
                    if (!tempFile.renameTo(targetFile)) {
                        throw new IOException("rename failed");
                    }
                    copied = true;
                } finally {
                    // If anything fails before copied is set, the stream is closed and the temp
                    // file deleted, so the next call starts the copy again.
                    if (!copied) {
                        try {
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                        tempFile.delete();
                    }
                }
                inputStream.close();
            }
            // Opens the file read-write, creating it if it is absent.
            return SQLiteDatabase.openOrCreateDatabase(targetFile, null);
        } catch (FileNotFoundException e) {
            LogUtil.eTag(TAG, "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.eTag(TAG, "IO exception");
            e.printStackTrace();
        }
        return null;
    }
}
