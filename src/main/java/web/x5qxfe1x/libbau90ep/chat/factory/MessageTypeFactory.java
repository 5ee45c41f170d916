/*
 * Declares an empty class in the factory package; it has no members.
 */
package web.x5qxfe1x.libbau90ep.chat.factory;

public class MessageTypeFactory {
}
