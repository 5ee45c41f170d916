/*
 * Holds one user's translation settings keyed by the other party's uid. TranslateManager stores it
 * as Gson JSON in SpManager's chat-translate entry.
 */
package com.fenrovio.base.translate;

import java.util.Map;

public class TranslateChatEntity {
    private Map<String, TranslateEntity> translateEntityMap;

    public Map getTranslateEntityMap() {
        return translateEntityMap;
    }

    public void setTranslateEntityMap(Map translateEntityMap) {
        this.translateEntityMap = translateEntityMap;
    }

    @Override
    public String toString() {
        return "TranslateChatEntity{" +
                "translateEntityMap=" + translateEntityMap +
                '}';
    }
}
