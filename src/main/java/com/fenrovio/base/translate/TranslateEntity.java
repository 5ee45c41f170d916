/*
 * Translation settings for one conversation: whether translation is on, which channel, and which
 * target language, each given by code and display name, plus an id. TranslateManager serializes it
 * with Gson into SpManager, and @Keep preserves the class through code shrinking so the stored
 * JSON keeps matching its field names.
 */
package com.fenrovio.base.translate;

import androidx.annotation.Keep;

@Keep
public class TranslateEntity {

    /**
     * 是否开启自动翻译
     */
    private boolean openTranslate;

    /**
     * 翻译渠道code
     */
    private String translateChannelCode;

    /**
     * 翻译渠道name
     */
    private String translateChannelName;

    /**
     * 目标语言code
     */
    private String translateLanguageCode;

    /**
     * 目标语言name
     */
    private String translateLanguageName;
    /**
     * Stays 0 until set. TranslateManager copies it from a stored entity when replacing one, so
     * the id survives reconfiguration.
     */
    private long translateId = 0;

    public String getTranslateChannelCode() {
        return translateChannelCode;
    }

    public String getTranslateChannelName() {
        return translateChannelName;
    }

    public long getTranslateId() {
        return translateId;
    }

    public String getTranslateLanguageCode() {
        return translateLanguageCode;
    }

    public String getTranslateLanguageName() {
        return translateLanguageName;
    }

    public boolean isOpenTranslate() {
        return openTranslate;
    }

    public void setOpenTranslate(boolean openTranslate) {
        this.openTranslate = openTranslate;
    }

    public void setTranslateChannelCode(String translateChannelCode) {
        this.translateChannelCode = translateChannelCode;
    }

    public void setTranslateChannelName(String translateChannelName) {
        this.translateChannelName = translateChannelName;
    }

    public void setTranslateId(long translateId) {
        this.translateId = translateId;
    }

    public void setTranslateLanguageCode(String translateLanguageCode) {
        this.translateLanguageCode = translateLanguageCode;
    }

    public void setTranslateLanguageName(String translateLanguageName) {
        this.translateLanguageName = translateLanguageName;
    }

    @Override
    public String toString() {
        // These labels, such as openAutoTranslate, differ from the field names and serve only for
        // display. Gson serializes by field name, not by this text.
        return "TranslateEntity{" +
                "openAutoTranslate=" + openTranslate +
                ", autoTranslateChannelCode='" + translateChannelCode + '\'' +
                ", autoTranslateChannelName='" + translateChannelName + '\'' +
                ", autoTranslateLanguageCode='" + translateLanguageCode + '\'' +
                ", autoTranslateLanguageName='" + translateLanguageName + '\'' +
                ", translateId='" + translateId + '\'' +
                '}';
    }
}
