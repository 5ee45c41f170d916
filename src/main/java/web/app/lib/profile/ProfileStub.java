/*
 * Declares an empty public class with no fields or methods.
 */
package web.app.lib.profile;

public class ProfileStub {}
