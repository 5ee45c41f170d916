/*
 * Binder for unsupported message types. It keeps the shared name, avatar and time binding but adds
 * no content and no extra area.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

public class MessageNotSupportHandler extends MessageHandler {
    public MessageNotSupportHandler(int type) {
        super(type);
    }

    @Override
    public void bindExtra() {
        // 不绑定扩展区域
    }

    @Override
    public void bindContent() {

    }
}
