/*
 * Describes a request that failed before a usable reply, with an int code telling what kind of
 * failure it was.
 */
package tv.zenlemex.core.network.exception;

/**
 * The request did not get a usable reply: code is the HTTP status, or CODE_IO when the
 * connection failed, or CODE_UNKNOWN for any other error it wraps.
 */
public class NetworkException extends RuntimeException {
    /**
     * Both values are negative, so they never collide with an HTTP status, which is always a
     * positive three-digit number.
     */
    public static final int CODE_IO = -1;
    public static final int CODE_UNKNOWN = -2;

    private final int code;

    public NetworkException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
