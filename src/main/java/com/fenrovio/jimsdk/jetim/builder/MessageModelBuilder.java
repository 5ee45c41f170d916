package com.fenrovio.jimsdk.jetim.builder;

public class MessageModelBuilder {
}
