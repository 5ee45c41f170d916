/*
 * Declares StubRegistry, a public class that has no fields or methods.
 */
package web.im.app.stub;

public class StubRegistry {
}
