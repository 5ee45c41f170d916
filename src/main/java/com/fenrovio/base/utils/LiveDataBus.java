/*
 * Hands out one shared MutableLiveData per key from a lazily created singleton. Every accessor,
 * whatever its name or type argument, ends in the synchronized with(key).
 */
package com.fenrovio.base.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event channels: one MutableLiveData per key, created on first use and shared by every
 * sender and observer of that key.
 */
public class LiveDataBus {

    /**
     * Channels are never removed, so each distinct key keeps its channel for as long as the bus
     * lives.
     */
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    private static class Holder {
        public static final LiveDataBus INSTANCE = new LiveDataBus();
    }

    public static LiveDataBus getInstance() {
        return Holder.INSTANCE;
    }

    public static LiveDataBus get() {
        return Holder.INSTANCE;
    }

    /**
     * Synchronized so that two threads asking for a new key get the same channel instead of two.
     * The unchecked cast means each key must be used with one value type; a mismatch fails only
     * when an observer reads the value.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return (MutableLiveData<T>) channel;
    }

    /**
     * The class argument is not checked against anything; it only fixes T for the caller.
     */
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        return with(key);
    }

    public <T> MutableLiveData<T> withType(String key, Class<T> type) {
        return with(key);
    }

    public <T> MutableLiveData<T> channel(String key, Class<T> type) {
        return with(key);
    }

    public MutableLiveData<Object> getChannel(String key) {
        return with(key);
    }

    public MutableLiveData<Object> get(String key) {
        return with(key);
    }
}
