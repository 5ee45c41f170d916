/*
 * Tracks the device's network type and reflectively calls public methods annotated with Network on
 * registered observer objects whenever that type changes. init must run first: it creates the
 * observer map and registers the platform callback, and register throws until then. register scans
 * an observer once, stores its method descriptors keyed by the observer, then triggers a
 * notification pass. Each notification starts a background task that passes the getPublicIp result
 * to three helpers, then calls the observer method on the current thread without waiting for that
 * task.
 */
package com.owen.im.net.listener.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import com.blankj.utilcode.util.ThreadUtils;
import com.drasano.LoganHelper;
import com.drasano.RecordHelper;
import com.drasano.util.PublicIPUtils;
import com.owen.im.OIM;
import com.owen.im.logger.SDKLogger;
import com.owen.im.net.listener.annotation.Network;
import com.owen.im.net.listener.bean.MethodManager;
import com.owen.im.net.listener.core.NetworkCallbackImpl;
import com.fenrovio.jimsdk.utils.NetType;
import com.owen.im.net.listener.util.NetworkException;
import com.owen.im.net.listener.util.NetworkUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class NetworkManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public volatile static NetworkManager instance;
    /**
     * Created in init and passed to the system connectivity service.
     */
    public NetworkCallbackImpl networkCallback;


    /**
     * Null until init runs; getContext throws while it is null.
     */
    public Context context;
    /**
     * 当前网络状态
     */
    public NetType netType;
    /**
     * 存放 观察者
     */
    public Map listeners;
    /**
     * 网络连接管理者
     */
    public ConnectivityManager connectivityManager;

    /**
     * Only the first caller to pass the inner null check inside the lock creates the instance, so
     * every caller gets the same object.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 找到加了注解的所有方法
     */
    public final List findAnnotatedMethods(Object object) {
        // Stays empty if the object has no annotated public method, in which case register stores
        // an empty list.
        List list = new ArrayList();
        Class clazz = object.getClass();//传递进来的object 类
        // getMethods returns only public methods, inherited ones included, so a non-public
        // annotated method is never found.
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            Network network = method.getAnnotation(Network.class);
            if (network == null) {
                continue;
            }
            Type returnType = method.getGenericReturnType();
            // The return type is checked by its string form, so only methods whose generic return
            // type prints as "void" pass.
            if (!"void".equals(returnType.toString())) {
                throw new RuntimeException("The return value of the annotation method must be void.");
            }

            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length != 1) {
                // Throwing here aborts register before listeners.put, so the observer is left
                // unregistered.
                throw new RuntimeException("The annotation method has one and only one argument.");
            }
            MethodManager methodManager = new MethodManager(parameterTypes[0],
                    network.netType(), method);
            list.add(methodManager);

        }
        return list;
    }

    public Context getContext() {
        if (context == null) {
            throw new RuntimeException("Call the initialization method before using it.");
        }
        return context;
    }

    /**
     * Must run on the singleton, because the lookup below reads the context through
     * getInstance().getContext().
     */
    public void init(Context context) {
        this.context = context;
        // Stays NONE until the first change or registration updates it.
        this.netType = NetType.NONE;
        listeners = new HashMap();
        networkCallback = new NetworkCallbackImpl();
        NetworkRequest request = new NetworkRequest.Builder().build();
        connectivityManager = (ConnectivityManager) NetworkManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is unavailable, no callback is registered and changes arrive only through
        // register.
        if(connectivityManager!=null){
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }

    }

    public final void invokeMethod(MethodManager methodManager, Object object, NetType netType) {
        Method method = methodManager.getMethod();
        try {
            // Runs on the IO pool, so the three helper calls may finish after the observer method
            // below has already returned.
            ThreadUtils.getIoPool().execute(() -> {
                PublicIPUtils publicIPUtils = null;
                try {
                    publicIPUtils = PublicIPUtils.getInstance();
                    String ip = publicIPUtils.getPublicIp();
                    SDKLogger.e(String.format("网络变化  netType = %s ,当前Ip = %s", netType, ip));
                    OIM.getInstance().setAppKey(ip);
                    LoganHelper.getInstance().cancelPublish(ip);
                    RecordHelper.getInstance().flush(ip);
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                } finally {
                    // release() runs whether or not the lookup and the calls above complete.
                    if (publicIPUtils != null) {
                        publicIPUtils.release();
                    }
                }
            });

            // Runs on the caller's thread with the current type as the single argument. Exceptions
            // thrown inside the observer arrive wrapped in InvocationTargetException and are only
            // printed.
            method.invoke(object, netType);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当网络变化时，会去通知已经注册了的观察者的方法
     */
    public void onNetTypeChanged(NetType netType) {
        // Stored before the loop so every observer compares against the same value.
        this.netType = netType;
        if (listeners != null) {
            Iterator observers = listeners.keySet().iterator();
            while (observers.hasNext()) {
                Object object = observers.next();
                List list = (List) listeners.get(object);
                if (list != null) {
                    for (Object methodobject : list) {
                        MethodManager methodManager = (MethodManager) methodobject;
                        // A method qualifies only if its parameter type can accept a NetType, for
                        // example a NetType or Object parameter. A method taking a String is
                        // silently skipped.
                        if (methodManager.getTargetClass().isAssignableFrom(this.netType.getClass())) {
                            switch (methodManager.getNetType()) {
                                // AUTO fires on every change. Each other case fires only on an
                                // exact match: a method annotated WIFI is skipped when the type
                                // changes to TYPE4G.
                                case AUTO:
                                    invokeMethod(methodManager, object, this.netType);
                                    break;
                                case WIFI:
                                    if (this.netType == NetType.WIFI)
                                        invokeMethod(methodManager, object, this.netType);
                                    break;
                                case TYPE2G:
                                    if (this.netType == NetType.TYPE2G)
                                        invokeMethod(methodManager, object, this.netType);
                                    break;
                                case TYPE3G:
                                    if (this.netType == NetType.TYPE3G)
                                        invokeMethod(methodManager, object, this.netType);
                                    break;
                                case TYPE4G:
                                    if (this.netType == NetType.TYPE4G)
                                        invokeMethod(methodManager, object, this.netType);
                                    break;
                                case TYPE5G:
                                    if (this.netType == NetType.TYPE5G)
                                        invokeMethod(methodManager, object, this.netType);
                                    break;
                                case NONE:
                                    if (this.netType == NetType.NONE)
                                        invokeMethod(methodManager, object, this.netType);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 注册
     */
    public void register(Object object) {
        // Keys are compared with equals and hashCode, so two equal observers share a single entry.
        if (listeners == null) {
            throw new NetworkException("没有对组件进行初始化操作，请确保首先调用了init()方法");
        }
        List list = (List) listeners.get(object);
        // Registering the same observer again changes nothing and sends no new notification.
        if (list == null) {
            list = findAnnotatedMethods(object);
            listeners.put(object, list);
            // Notifies every registered observer, not only the new one, with the type reported by
            // NetworkUtils.
            onNetTypeChanged(NetworkUtils.getNetType());
        }
    }

}
