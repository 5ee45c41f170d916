/*
 * Declares PlaceholderConfig, a public class that has no fields or methods.
 */
package web.im.app.placeholder;

public class PlaceholderConfig {
}
