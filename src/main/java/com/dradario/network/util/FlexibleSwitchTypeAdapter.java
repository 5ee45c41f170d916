/*
 * Gson adapter that turns a switch-like JSON field into a string flag. It accepts booleans,
 * numbers and strings, and uses "1" for null or unsupported values when reading and for null when
 * writing.
 */
package com.dradario.network.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FlexibleSwitchTypeAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value == null ? "1" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        // Examples: true gives "1", false gives "0", 2 gives "2" and " 0 " gives "0". An object or
        // array is skipped and gives "1".
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return "1";
        } else if (token == JsonToken.BOOLEAN) {
            return in.nextBoolean() ? "1" : "0";
        } else if (token == JsonToken.NUMBER) {
            // nextInt throws for fractional or out-of-int-range numbers such as 1.5, so that input
            // fails the parse.
            return String.valueOf(in.nextInt());
        } else if (token == JsonToken.STRING) {
            String s = in.nextString();
            return s == null ? "1" : s.trim();
        } else {
            in.skipValue();
            return "1";
        }
    }
}
