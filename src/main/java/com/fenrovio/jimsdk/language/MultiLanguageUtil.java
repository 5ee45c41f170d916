package com.fenrovio.jimsdk.language;

public class MultiLanguageUtil {
}
