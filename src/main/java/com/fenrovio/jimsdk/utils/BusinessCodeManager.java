package com.fenrovio.jimsdk.utils;

public class BusinessCodeManager {
}
