/*
 * Holds one reflected listener method together with its parameter class and the NetType it is
 * registered for. The data is kept in public fields with matching getters.
 */
package com.owen.im.net.listener.bean;

import com.fenrovio.jimsdk.utils.NetType;

import java.lang.reflect.Method;

/**
 *
 * 封装一个参与者内部的观察者的类
 */
public class MethodManager {
    //  参数类型
    public Class targetClass;
    // NetType
    public NetType netType;
    // 方法
    public Method method;

    public MethodManager(Class targetClass, NetType netType, Method method) {
        this.targetClass = targetClass;
        this.netType = netType;
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public NetType getNetType() {
        return netType;
    }

    public Class getTargetClass() {
        return targetClass;
    }
}
