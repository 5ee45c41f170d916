/*
 * Local server (stand-in for the app's backend): an answer with a code other than 10000.
 */
package localserver;

public class ApiException extends Exception {

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
