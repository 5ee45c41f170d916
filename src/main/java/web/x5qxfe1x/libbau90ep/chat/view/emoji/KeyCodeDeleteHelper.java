package web.x5qxfe1x.libbau90ep.chat.view.emoji;

/**
 * Declares no fields or methods, so instances carry no state or behavior.
 */
public class KeyCodeDeleteHelper {
}
