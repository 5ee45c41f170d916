/*
 * Declares an empty public class whose body holds no members.
 */
package web.app.lib.mine;

public class BR {
}
