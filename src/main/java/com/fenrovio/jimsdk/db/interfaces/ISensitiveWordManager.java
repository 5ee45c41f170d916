/*
 * Declares saving a list of sensitive words under a server address and reading them back by that
 * address.
 */
package com.fenrovio.jimsdk.db.interfaces;

import com.fenrovio.jimsdk.db.entity.SensitiveWordEntity;

import java.util.List;

public interface ISensitiveWordManager {
    void saveWords(String serverAddr, List<SensitiveWordEntity> words);

    List getWordsByServer(String serverAddr);
}
