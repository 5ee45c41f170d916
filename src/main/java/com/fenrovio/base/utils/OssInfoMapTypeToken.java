/*
 * Gson type token for a HashMap from String keys to OssInfo values.
 */
package com.fenrovio.base.utils;

import com.google.gson.reflect.TypeToken;
import com.fenrovio.jimsdk.model.OssInfo;

import java.util.HashMap;

class OssInfoMapTypeToken extends TypeToken<HashMap<String, OssInfo>> {
}
