/*
 * Empty interface that declares no methods, so implementing it requires nothing.
 */
package com.fenrovio.jimsdk.dynamic.callback;

public interface RefreshNodeCallback {
}
