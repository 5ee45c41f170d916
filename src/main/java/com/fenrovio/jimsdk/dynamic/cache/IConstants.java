package com.fenrovio.jimsdk.dynamic.cache;

/**
 * 节点缓存
 */

interface IConstants  {
}
