/*
 * Single-method callback that receives an ICallEvent describing a call status change.
 */
package com.owen.im.internal.listener;

import com.owen.im.internal.model.message.call.ICallEvent;

public interface AudioAndVideoCallListener {
    void onCallStatusChanged(ICallEvent event);
}
