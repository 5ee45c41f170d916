/*
 * Keeps the chosen row index in the private preferences file multi_language under languageType and
 * maps it to a Locale through the LOCALES table. One process-wide instance holds the context used
 * to open that file, set by the first caller that passes one. Until then the index reads as 0 and
 * the system locale is used. attachBaseContext returns a new context built from a copied
 * configuration, while setConfiguration changes the given context's Resources configuration in
 * place.
 */
package com.fenrovio.jimsdk.language;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app language the user picked on the language screen: 0 follows the system, 1..22 are the
 * screen's rows in order. It is applied to the application and to each activity's context.
 */
public class MultiLanguageUtil {

    private static final String SP_NAME = "multi_language";
    private static final String KEY_LANGUAGE = "languageType";

    /**
     * Row index → locale; index 0 (follow the system) has none.
     */
    private static final Locale[] LOCALES = {
            null,
            Locale.SIMPLIFIED_CHINESE,
            Locale.TRADITIONAL_CHINESE,
            Locale.ENGLISH,
            new Locale("ru"),
            new Locale("ar"),
            Locale.FRENCH,
            new Locale("ky"),
            new Locale("uz"),
            new Locale("fa"),
            new Locale("hi"),
            new Locale("es"),
            new Locale("tr"),
            new Locale("bn"),
            new Locale("in"),
            new Locale("pt"),
            new Locale("vi"),
            Locale.KOREAN,
            new Locale("cs"),
            Locale.GERMAN,
            new Locale("hr"),
            new Locale("sv"),
            new Locale("el"),
    };

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile MultiLanguageUtil sInstance;

    private Context context;

    public static MultiLanguageUtil getInstance() {
        if (sInstance == null) {
            synchronized (MultiLanguageUtil.class) {
                if (sInstance == null) {
                    sInstance = new MultiLanguageUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Unlike the other entry points, this replaces any context already held.
     */
    public void attachContext(Context context) {
        this.context = context;
    }

    public static Context attachBaseContext(Context base) {
        getInstance().attachContextIfAbsent(base);
        Locale locale = getInstance().getTargetLocale();
        // The configuration is copied, so base keeps its own locale and only the returned context
        // uses the target one.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return base.createConfigurationContext(configuration);
    }

    private void attachContextIfAbsent(Context base) {
        if (context == null) {
            context = base;
        }
    }

    public void applyLanguage(Context context) {
        // Here context is the parameter, which shadows the field; a null argument leaves the field
        // as it was.
        attachContextIfAbsent(context);
        // An Application's getApplicationContext() is still null inside attachBaseContext: the
        // context attached before is used then.
        setConfiguration(context != null ? context : this.context);
    }

    @SuppressWarnings("deprecation")
    public void setConfiguration(Context context) {
        attachContextIfAbsent(context);
        Locale locale = getTargetLocale();
        // context must not be null; this changes its Resources' configuration object through the
        // deprecated updateConfiguration.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public int getLanguageType() {
        // With no context attached there is no preferences file to read, so 0, follow the system,
        // is returned.
        if (context == null) {
            return 0;
        }
        return preferences().getInt(KEY_LANGUAGE, 0);
    }

    public int getSelectedLanguage() {
        return getLanguageType();
    }

    public void setLanguage(Activity activity, int languageType) {
        attachContextIfAbsent(activity.getApplicationContext());
        // The index is saved first because setConfiguration reads it back through getTargetLocale,
        // and apply makes it visible in memory at once. The application's resources are then
        // updated before the activity's.
        preferences().edit().putInt(KEY_LANGUAGE, languageType).apply();
        setConfiguration(activity.getApplicationContext());
        setConfiguration(activity);
    }

    /**
     * The language tag sent to the server, such as "zh" or "en".
     */
    public String getCurrentLanguage() {
        // For example, type 1 gives Locale.SIMPLIFIED_CHINESE, whose language is "zh"; type 0
        // gives the system locale's language.
        return getTargetLocale().getLanguage();
    }

    private Locale getTargetLocale() {
        int type = getLanguageType();
        // Valid rows are 1 to 22, since LOCALES has 23 entries; 0, negatives and 23 or more fall
        // back to the first locale of the system configuration.
        if (type <= 0 || type >= LOCALES.length) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return LOCALES[type];
    }

    private SharedPreferences preferences() {
        // Reachable only after a context is attached: getLanguageType checks for one first, and
        // setLanguage attaches one first.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
