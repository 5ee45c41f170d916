package com.fenrovio.jimsdk.db.interfaces;

import java.util.List;

public interface ISensitiveWordManager {
    /**
     * Words are stored and read per server address. The list is raw-typed.
     */
    void saveWords(String serverAddr, List words);

    List getWordsByServer(String serverAddr);
}
