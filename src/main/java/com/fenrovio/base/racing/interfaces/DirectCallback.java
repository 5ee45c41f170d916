/*
 * Single-method callback that receives the BootInfo produced when a direct request completes.
 */
package com.fenrovio.base.racing.interfaces;

import com.fenrovio.jimsdk.model.BootInfo;

public interface DirectCallback {
    void onComplete(BootInfo bootInfo);
}
