/*
 * url and params are transient, so HttpClient's field walk skips them and sends only a subclass's
 * fields plus the params entries.
 */
package lib.net.core.http.request;

import java.util.HashMap;
import java.util.Map;

/**
 * A request: the full url, plus the public fields of a subclass, which HttpClient sends as the
 * request's parameters (named by @SerializedName where given). params holds extra parameters that
 * have no field of their own.
 */
public class BaseRequest {

    /** Not a parameter: the address the request goes to. */
    public transient String url;

    /**
     * Its entries are added after the fields, so an entry with a field's name wins; HashMap gives
     * the entries no fixed order.
     */
    private final transient Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }
}
