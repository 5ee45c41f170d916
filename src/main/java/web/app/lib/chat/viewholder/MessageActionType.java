/*
 * Declares an empty class with no fields or methods.
 */
package web.app.lib.chat.viewholder;

public class MessageActionType {

}
