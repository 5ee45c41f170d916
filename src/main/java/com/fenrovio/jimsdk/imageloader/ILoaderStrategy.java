package com.fenrovio.jimsdk.imageloader;

public interface ILoaderStrategy {
}
