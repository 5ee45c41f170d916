// Stand-in for GsonFactory (com.github.getActivity:GsonFactory, not served): one shared Gson instance.
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonFactory {

    private static volatile Gson sGson;

    private GsonFactory() {
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    // A plain Gson, without the library's adapters that tolerate mismatched JSON
                    // value types.
                    sGson = new GsonBuilder().create();
                }
            }
        }
        return sGson;
    }
}
