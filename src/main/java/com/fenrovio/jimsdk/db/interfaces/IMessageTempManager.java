package com.fenrovio.jimsdk.db.interfaces;

import com.fenrovio.jimsdk.db.entity.MessageTempEntity;

import java.util.List;

/**
 * MessageTempEntity has no equals override, so how deleteMessageTemp matches a record is up to the
 * implementation.
 */
public interface IMessageTempManager {
    /**
     * 插入临时消息数据
     *
     * @param tempModel 临时消息
     */
    void insertMessageTemp(MessageTempEntity tempModel);


    /**
     * Remove message temp
     *
     * @param tempModel tempModel
     */
    void deleteMessageTemp(MessageTempEntity tempModel);

    void clearMessageTemp();

    List getAll();

    // The names the screens call these by
    default void insert(MessageTempEntity tempModel) {
        insertMessageTemp(tempModel);
    }

    default void delete(MessageTempEntity tempModel) {
        deleteMessageTemp(tempModel);
    }
}
