/*
 * Declares an empty public class with no fields or methods.
 */
package web.x5qxfe1x.libbau90ep.routing;

public class RouteStub {}
