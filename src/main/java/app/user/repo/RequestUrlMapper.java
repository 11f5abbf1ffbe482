package app.user.repo;

import com.gj.basemodule.api.ApiEndpoints;

import lib.net.core.http.request.BaseRequest;

import io.reactivex.functions.Function;

/**
 * Stateless, so the single shared INSTANCE is reused. apply always replaces the request's url with
 * the level-config endpoint.
 */
public final class RequestUrlMapper implements Function<BaseRequest, BaseRequest> {
    public static final RequestUrlMapper INSTANCE = new RequestUrlMapper();

    private RequestUrlMapper() {
    }

    @Override
    public final BaseRequest apply(BaseRequest request) throws Exception {
        request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appLevelConfig);

        return request;
    }
}
