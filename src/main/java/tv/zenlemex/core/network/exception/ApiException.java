/*
 * Carries a server's error reply: its code and message, plus the reply's data for callers that
 * need more than the text.
 */
package tv.zenlemex.core.network.exception;

/** The server answered with a non-zero code. */
public class ApiException extends RuntimeException {
    private final int code;
    private final Object data;

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
