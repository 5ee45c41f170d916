package com.fenrovio.jimsdk.imageloader;

public class LoaderOptions {
}
