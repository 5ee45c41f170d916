/*
 * Declares ExtraOptions, a public class that has no fields or methods.
 */
package web.im.app.options;

public class ExtraOptions {
}
