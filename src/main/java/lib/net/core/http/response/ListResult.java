/*
 * Its data field hides ApiResult.data; ListParser sets both to the same list.
 */
package lib.net.core.http.response;

import java.util.List;

/** A reply whose data is a list of T. */
public class ListResult<T> extends ApiResult {
    public List<T> data;
}
