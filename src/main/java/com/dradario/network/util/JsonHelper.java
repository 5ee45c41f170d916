package com.dradario.network.util;

import com.blankj.utilcode.util.GsonUtils;

import java.util.List;

/** JSON text of the entities' toString. */
public class JsonHelper {

    public static String toJsonArray(List<?> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("[");
        synchronized (list) {
            for (Object item : list) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(toJsonObject(item));
            }
        }
        return sb.append(']').toString();
    }

    /** Objects whose toString already writes JSON keep it; others go through Gson, or become a JSON string. */
    public static String toJsonObject(Object value) {
        if (value == null) {
            return "null";
        }
        String text = value.toString();
        if (text.startsWith("{\"@class\"")) {
            return text;
        }
        try {
            return GsonUtils.toJson(value);
        } catch (Exception e) {
            return GsonUtils.toJson(text);
        }
    }
}
