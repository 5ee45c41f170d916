/*
 * Static helpers. One group finds the running Application through reflection on
 * android.app.ActivityThread. toCode turns a type string and a private-bucket flag into a
 * two-character code. lastDomainSegment takes the last label of an endpoint host. Each reflective
 * helper returns null on failure instead of throwing.
 */
package com.fenrovio.base.oss.core.internal;

import android.app.Application;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Utils {


    /**
     * Tries the static field first and falls back to the public static method only when the field
     * lookup returns null.
     */
    public static Object getActivityThread() {
        Object activityThread = getActivityThreadField();
        if (activityThread != null) {
            return activityThread;
        }
        return getActivityThreadMethod();
    }

    public static Object getActivityThreadField() {
        try {
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");

            // Reads the private static field, so it needs setAccessible; any reflection failure is
            // caught and null is returned.
            Field f = activityThreadClass.getDeclaredField("sCurrentActivityThread");

            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Second route to the same object, through the public static method; it also returns null on
     * any exception.
     */
    public static Object getActivityThreadMethod() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            return currentActivityThread.invoke(null);
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Returns null when no ActivityThread is found, when getApplication gives null, or when
     * reflection throws; callers must allow for null.
     */
    public static Application getApplication() {
        try {
            final Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            Object thread = getActivityThread();
            if (thread == null) {
                return null;
            }

            Method method = activityThreadClass.getMethod("getApplication");
            Object app = method.invoke(thread);
            if (app == null) {
                return null;
            }
            return (Application) app;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: toCode("1", true) returns "30" and toCode("1", false) returns "31"; an unlisted
     * type returns "", and a null type throws NullPointerException from the string switch.
     */
    public static String toCode(@OssType String ossType, boolean privateBucket) {
        switch (ossType){
            case "0":
                return privateBucket ? "10" : "11";
            case "1":
                return privateBucket ? "30" : "31";
            case "2":
                return privateBucket ? "20" : "21";
            case "3":
                return privateBucket ? "40" : "41";
        }
        return "";
    }

    /**
     * Returns the last dot-separated segment of the endpoint, ignoring ".amazonaws.com".
     */
    public  static  String lastDomainSegment(String endPoint){
        // Null and empty input both return "".
        if(TextUtils.isEmpty(endPoint)){
            return "";
        }
        String domain  =endPoint.replace(".amazonaws.com","");
        // With no dot, idx is -1 and substring(0) returns the whole string; for example,
        // "s3.us-east-1.amazonaws.com" becomes "s3.us-east-1" and then "us-east-1".
        int idx = domain.lastIndexOf(".");

        return  domain.substring(idx+1);
    }



}
