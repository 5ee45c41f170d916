/*
 * Holds a game sticker's type, result and ext values. getGameType, getGameValue and getStatus are
 * other names for those same three fields, so setting a field changes what its alias returns. It
 * keeps the base class's empty summary and null paths.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

public class MsgGameStickersContent extends MsgBaseContent {
    private int type;
    private String result;
    private String ext;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getGameType() {
        return type;
    }

    public String getGameValue() {
        return result;
    }

    /**
     * "1" once the roll has been shown, kept in ext.
     */
    public String getStatus() {
        return ext;
    }
}
