/*
 * Declares the contact-group store: clear, batch save, single insert, delete, rename, reorder, an
 * existence check, and lookup by id or name. contains and hasSubset both return existsSubset, and
 * saveSubset forwards to insertSubset.
 */
package com.fenrovio.jimsdk.db.interfaces;

import com.fenrovio.jimsdk.db.entity.SubsetEntity;

import java.util.List;

public interface ISubsetManager {

    /**
     * 清除缓存
     */
    void clearSubsets();

    /**
     * Typed as List<SubsetEntity>, unlike getAllSubsets, which returns a raw List.
     */
    void saveSubsets(List<SubsetEntity> subsetEntities);

    void updateSubsetName(String subsetId, String subsetName);

    /**
     * 更新子集排序
     */
    void updateSubsetOrder(String subsetId, long subsetOrder);

    void insertSubset(SubsetEntity subsetEntity);

    List getAllSubsets();

    void deleteSubset(String subsetId);

    boolean existsSubset(String subsetId);

    SubsetEntity getSubset(String subsetId);

    SubsetEntity getSubsetByName(String subsetName);


    // The names the screens call these by
    default boolean contains(String subsetId) {
        return existsSubset(subsetId);
    }

    default boolean hasSubset(String subsetId) {
        return existsSubset(subsetId);
    }

    default SubsetEntity getSubsetByFriendUid(String friendUid) {
        return getSubset(friendUid);
    }

    default void saveSubset(SubsetEntity subsetEntity) {
        insertSubset(subsetEntity);
    }
}
