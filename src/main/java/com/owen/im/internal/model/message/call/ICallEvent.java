/*
 * Marker interface with no methods, implemented by the call event classes here.
 */
package com.owen.im.internal.model.message.call;


public interface ICallEvent {
}
