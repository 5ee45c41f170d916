/*
 * Holds a user's default translation settings as plain strings. There are two parallel sets, one
 * for received messages and one for sent messages. Each set has a channel and a target language,
 * each paired with its display name. No method checks these values or keeps them consistent with
 * each other, so every getter returns exactly what its setter last stored, or null if it was never
 * set.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

import androidx.annotation.Keep;

@Keep
public class DefaultTranslateConfigBean {
    /**
     * This is the only field not split into receive and send halves. The receive and send fields
     * are independent, so setting a value on one side never changes the other side, and a caller
     * updating both must set each one separately.
     */
    private String userUid;
    // 翻译渠道
    private String receiveChannel;

    // 翻译渠道
    private String receiveChannelName;
    // 目标语言
    private String receiveTargetLang;
    // 目标语言
    private String receiveTargetLangName;

    // 翻译渠道
    private String sendChannel;

    // 翻译渠道
    private String sendChannelName;
    // 目标语言
    private String sendTargetLang;
    // 目标语言
    private String sendTargetLangName;

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getReceiveChannel() {
        return receiveChannel;
    }

    public String getUserUid() {
        return userUid;
    }

    public String getSendChannelName() {
        return sendChannelName;
    }

    public String getSendTargetLangName() {
        return sendTargetLangName;
    }

    public void setSendTargetLang(String sendTargetLang) {
        this.sendTargetLang = sendTargetLang;
    }

    public void setSendChannelName(String sendChannelName) {
        this.sendChannelName = sendChannelName;
    }

    public void setReceiveTargetLangName(String receiveTargetLangName) {
        this.receiveTargetLangName = receiveTargetLangName;
    }

    public void setSendTargetLangName(String sendTargetLangName) {
        this.sendTargetLangName = sendTargetLangName;
    }

    public String getReceiveTargetLang() {
        return receiveTargetLang;
    }

    public String getSendChannel() {
        return sendChannel;
    }

    public void setSendChannel(String sendChannel) {
        this.sendChannel = sendChannel;
    }

    public String getReceiveChannelName() {
        return receiveChannelName;
    }

    public String getReceiveTargetLangName() {
        return receiveTargetLangName;
    }

    public void setReceiveChannel(String receiveChannel) {
        this.receiveChannel = receiveChannel;
    }

    public String getSendTargetLang() {
        return sendTargetLang;
    }

    public void setReceiveChannelName(String receiveChannelName) {
        this.receiveChannelName = receiveChannelName;
    }

    public void setReceiveTargetLang(String receiveTargetLang) {
        this.receiveTargetLang = receiveTargetLang;
    }

}
