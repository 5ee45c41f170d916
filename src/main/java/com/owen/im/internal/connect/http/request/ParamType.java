package com.owen.im.internal.connect.http.request;

/**
 * 请求参数格式：FORM 为 a=1&b=2，JSON 为参数的 JSON 对象
 */
public enum ParamType {
    FORM,
    JSON
}
