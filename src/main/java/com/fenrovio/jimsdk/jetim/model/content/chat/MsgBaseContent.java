package com.fenrovio.jimsdk.jetim.model.content.chat;

import java.io.File;
import java.io.Serializable;

/**
 * Base of the typed contents a MessageModel carries. Contents with a file give their local copy
 * and their remote path; the others have neither.
 */
public class MsgBaseContent implements Serializable {

    /**
     * Short text for quotes and conversation lists.
     */
    public String getSummary() {
        return "";
    }

    /**
     * The text of a text-like content.
     */
    public String getContent() {
        return "";
    }

    public String getLocalPath() {
        return null;
    }

    /**
     * The file's path on the server.
     */
    public String getFilePath() {
        return null;
    }

    public String getPath() {
        return getFilePath();
    }

    public String getUrl() {
        return getFilePath();
    }

    public String getThumbPath() {
        return null;
    }

    /**
     * The full file: the local copy while it is on this device, else the server's.
     */
    public String getOriginPath() {
        String localPath = getLocalPath();
        if (localPath != null && !localPath.isEmpty() && new File(localPath).exists()) {
            return localPath;
        }
        return getFilePath();
    }
}
