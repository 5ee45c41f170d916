/*
 * One shared static monitor that unrelated classes can synchronize on to serialize their critical
 * sections.
 */
package com.fenrovio.jimsdk.utils;

public class LockUtil {

    public static final Object lock = new Object();
}
