package com.fenrovio.jimsdk.http;

import com.google.gson.reflect.TypeToken;

class HttpEngine$1 extends TypeToken<String> {
}
