/*
 * Annotation grouping three node-type strings: dns, ip and unspecified.
 */
package com.fenrovio.jimsdk.model;

public @interface NodeType {
    String DNS = "dns";              //域名地址
    String IP = "ip";                //ip地址
    String UNSPECIFIED = "unspecified";//未指定类型
}
