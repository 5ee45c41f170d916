/*
 * Describes one language option for translation: country, display name, language tag, language and
 * a map code, all as plain strings. No method validates them or derives one field from another, so
 * each getter returns exactly what was stored.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

import androidx.annotation.Keep;

@Keep
public class TranslateLanguageBean {

    /**
     * These fields are public, so code can change them directly without going through the setters,
     * and the getters read the same fields.
     */
    public String Country;
    public String DisplayName;
    public String LanguageTag;
    public String language;
    public String mapCode;

    public void setMapCode(String mapCode) {
        this.mapCode = mapCode;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getCountry() {
        return Country;
    }

    public String getMapCode() {
        return mapCode;
    }

    public String getLanguageTag() {
        return LanguageTag;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getLanguage() {
        return language;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageTag(String languageTag) {
        LanguageTag = languageTag;
    }

}
