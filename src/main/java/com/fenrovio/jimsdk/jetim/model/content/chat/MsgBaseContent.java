package com.fenrovio.jimsdk.jetim.model.content.chat;

/**
 * Base of the typed contents a MessageModel carries. Contents with a file give their local copy
 * and their remote path; the others have neither.
 */
public class MsgBaseContent {

    /**
     * Short text for quotes and conversation lists.
     */
    public String getSummary() {
        return "";
    }

    public String getLocalPath() {
        return null;
    }

    public String getFilePath() {
        return null;
    }
}
