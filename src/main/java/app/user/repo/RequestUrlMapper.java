/*
 * Casts the value to BaseRequest, overwrites its url with the appLevelConfig server URL, and
 * returns the same object; fetchAppLevelIcons maps its request through it, and any other input
 * type throws ClassCastException.
 */
package app.user.repo;

import com.gj.basemodule.api.ApiEndpoints;

import lib.net.core.http.request.BaseRequest;

import io.reactivex.functions.Function;

public final class RequestUrlMapper implements Function {
    public static final RequestUrlMapper INSTANCE = new RequestUrlMapper();

    private RequestUrlMapper() {
    }

    @Override
    public final Object apply(Object value) throws Exception {
        BaseRequest request = (BaseRequest) value;
        request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appLevelConfig);

        return request;
    }
}
