/*
 * Declares an empty public class with no declared members.
 */
package web.client.app.marker;

public class ReservedMarker {
}
