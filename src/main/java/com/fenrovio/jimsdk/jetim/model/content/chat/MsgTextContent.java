/*
 * Holds a text message: its text, the users it mentions with the atInfo string, the urls in it,
 * and two translations. getTranslateText prefers translateLocal, which setTranslateText writes.
 * setSendTranslateText and setDisplayTranslateText both write translate, the fallback.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

import com.owen.im.internal.model.message.at.AtUser;

import java.util.List;

public class MsgTextContent extends MsgBaseContent {
    private String content;
    private List<AtUser> atUsers;
    private String atInfo;
    private List<String> urls;
    private String translate;
    private String translateLocal;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<AtUser> getAtUsers() {
        return atUsers;
    }

    public void setAtUsers(List<AtUser> atUsers) {
        this.atUsers = atUsers;
    }

    public String getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(String atInfo) {
        this.atInfo = atInfo;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getTranslateLocal() {
        return translateLocal;
    }

    public void setTranslateLocal(String translateLocal) {
        this.translateLocal = translateLocal;
    }

    /**
     * Sets only the text; mentions, urls and both translations stay null.
     */
    public static MsgTextContent create(String content) {
        MsgTextContent textContent = new MsgTextContent();
        textContent.setContent(content);
        return textContent;
    }

    public String getText() {
        return content;
    }

    /**
     * The translation made on this device, else the one that came with the message.
     */
    public String getTranslateText() {
        // For example, translateLocal "" with translate "Hola" gives "Hola"; a translateLocal of
        // "Salut" wins over any translate; both null gives null.
        return translateLocal == null || translateLocal.isEmpty() ? translate : translateLocal;
    }

    public void setTranslateText(String translateText) {
        this.translateLocal = translateText;
    }

    /**
     * A sent message carries its translation to the receivers.
     */
    public void setSendTranslateText(String translateText) {
        this.translate = translateText;
    }

    /**
     * Writes the same field as setSendTranslateText, so the value stays hidden while
     * translateLocal is non-empty.
     */
    public void setDisplayTranslateText(String translateText) {
        this.translate = translateText;
    }

    @Override
    public String getSummary() {
        // Null text gives "", so the summary is never null.
        return content == null ? "" : content;
    }
}
