/*
 * Holds nine strings with no logic beyond getters and setters: a user uid, plus a channel and a
 * target language for both a receive side and a send side, each paired with a matching name
 * string. Every value is whatever the last setter stored, and null until then.
 */
package web.x5qxfe1x.libbau90ep.mine.bean;

import androidx.annotation.Keep;

@Keep
public class DefaultTranslateConfigBean {

    /**
     * Each code field has a companion Name field. Setting one never updates the other, so callers
     * must keep each pair consistent themselves.
     */
    private String userUid;

    private String receiveChannel;

    private String receiveChannelName;

    private String receiveTargetLang;

    private String receiveTargetLangName;

    private String sendChannel;

    private String sendChannelName;

    private String sendTargetLang;

    private String sendTargetLangName;

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public void setSendTargetLangName(String sendTargetLangName) {
        this.sendTargetLangName = sendTargetLangName;
    }

    public String getSendTargetLangName() {
        return sendTargetLangName;
    }

    public void setReceiveChannelName(String receiveChannelName) {
        this.receiveChannelName = receiveChannelName;
    }

    public void setSendChannel(String sendChannel) {
        this.sendChannel = sendChannel;
    }

    public void setSendChannelName(String sendChannelName) {
        this.sendChannelName = sendChannelName;
    }

    public void setSendTargetLang(String sendTargetLang) {
        this.sendTargetLang = sendTargetLang;
    }

    public void setReceiveChannel(String receiveChannel) {
        this.receiveChannel = receiveChannel;
    }

    public String getUserUid() {
        return userUid;
    }

    public String getReceiveTargetLangName() {
        return receiveTargetLangName;
    }

    public String getSendTargetLang() {
        return sendTargetLang;
    }

    public String getSendChannel() {
        return sendChannel;
    }

    public String getReceiveChannel() {
        return receiveChannel;
    }

    public String getReceiveTargetLang() {
        return receiveTargetLang;
    }

    public String getReceiveChannelName() {
        return receiveChannelName;
    }

    public String getSendChannelName() {
        return sendChannelName;
    }

    public void setReceiveTargetLangName(String receiveTargetLangName) {
        this.receiveTargetLangName = receiveTargetLangName;
    }

    public void setReceiveTargetLang(String receiveTargetLang) {
        this.receiveTargetLang = receiveTargetLang;
    }
}
