/*
 * Empty marker interface that declares no methods.
 */
package com.owen.im.internal.connect.http.request;


public interface RequestType {
}
