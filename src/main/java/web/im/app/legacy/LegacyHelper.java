/*
 * Declares LegacyHelper, a public class that has no fields or methods.
 */
package web.im.app.legacy;

public class LegacyHelper {
}
