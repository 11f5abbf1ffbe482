/*
 * The parsers fill code and msg through readEnvelope. ListResult and ModelResult declare their own
 * data fields, which hide this one.
 */
package lib.net.core.http.response;

/**
 * The server's reply envelope: {"code": 0, "msg": "...", "data": ...}. Code 0 is success.
 * data holds the parsed payload: the class a parser was given, or Gson's plain form without one.
 */
public class ApiResult {
    public int code;
    public String msg;
    public Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        // Same as getMsg.
        return msg;
    }

    public boolean isSuccess() {
        // A reply without a code, or with a null one, is read as 0 and so counts as success.
        return code == 0;
    }
}
