/*
 * Its data field hides ApiResult.data; ModelParser sets both to the same object.
 */
package lib.net.core.http.response;

/** A reply whose data is one object of type T. */
public class ModelResult<T> extends ApiResult {
    public T data;
}
