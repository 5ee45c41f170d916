package com.fenrovio.jimsdk.imageloader.glide.svg;

public class SvgDrawableTranscoder {
}
