/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

public interface onAudioPlayingViewNumChangeListener {
}
