/*
 * Declares ConversationExtUtils, a public class with no fields or methods.
 */
package web.im.app.utils;

public class ConversationExtUtils {
}
