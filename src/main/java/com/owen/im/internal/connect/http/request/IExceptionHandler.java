/*
 * Hook that maps a failed request's exception and path to another exception.
 */
package com.owen.im.internal.connect.http.request;


public interface IExceptionHandler {
    Exception handle(Exception e, String path);
}
