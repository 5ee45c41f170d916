/*
 * Listener for subset changes keyed by message type and subset key; the fields variant also
 * carries ttl and seq.
 */
package com.owen.im.internal.listener;

public interface SubsetUpdatedListener {
    void onSubsetUpdated(String msgType, String subsetKey, boolean removeAll, boolean removeKey, boolean isNew);

    void onSubsetFieldsUpdated(String msgType, String subsetKey, long ttl, int seq, boolean removeAll, boolean removeKey, boolean isNew);
}
