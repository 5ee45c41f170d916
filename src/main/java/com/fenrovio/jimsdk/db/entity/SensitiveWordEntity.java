/*
 * Holds one row of the sensitive table: a word's text, numeric status, filter and scene codes, a
 * server string and an update time kept as text. Every field is a plain get/set pair with no
 * checks, so values pass through unchanged in both directions.
 */
package com.fenrovio.jimsdk.db.entity;

import androidx.annotation.Keep;

/**
 * sensitive word (敏感词)
 */
@Keep
public class SensitiveWordEntity {

    public static final String WCDB_TABLE_NAME = "sensitive";

    /**
     * id is a long and stays 0 until setId is called.
     */
    long id;

    String wordText;

    int status;

    int filterType;

    int sceneType;

    String server;

    String updateTime;

    public int getFilterType() {
        return filterType;
    }

    public long getId() {
        return id;
    }

    public int getSceneType() {
        return sceneType;
    }

    public String getServer() {
        return server;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWordText() {
        return wordText;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWordText(String wordText) {
        this.wordText = wordText;
    }
}
