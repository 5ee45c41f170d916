/*
 * Runtime-retained marker for a network-change callback method that takes one NetType argument;
 * netType defaults to NetType.AUTO.
 */
package com.owen.im.net.listener.annotation;

import com.fenrovio.jimsdk.utils.NetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注网络变化回调方法（一个 NetType 参数）
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Network {
    NetType netType() default NetType.AUTO;
}
