/*
 * Builds and runs HTTP calls for user lookups, home configuration, banners and anchor room lists,
 * exposing each as a cold RxJava Observable from one eagerly created shared instance. Every method
 * follows the same chain. fromCallable builds the request only when subscribed, flatMap hands it
 * to the shared HttpClient, and a parser yields an ApiResult, a model or a list. doOnEach then
 * attaches a RequestTag named after the endpoint. Because the URL is built inside the callable,
 * any state it reads, such as the new-user flag, is taken at subscription time rather than at call
 * time.
 */
package com.lormedex.calridex.common.remote;

import android.text.TextUtils;

import com.lormedex.calridex.common.remote.request.BannerRequest;
import com.lormedex.calridex.common.remote.request.HomeConfigRequest;
import com.lormedex.calridex.common.remote.request.RoomListRequest;
import com.lormedex.calridex.common.remote.request.UserIdsRequest;
import com.lormedex.calridex.common.remote.bean.HomeConfigBean;
import com.lormedex.calridex.model.AnchorBean;
import com.lormedex.calridex.model.LiveRecommendBean;
import com.lormedex.calridex.text.AddressCipher;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.bean.Banner;

import io.reactivex.Observable;
import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ApiResult;
import lib.net.core.rx.ResultTransformer;

import java.util.List;
import java.util.concurrent.Callable;

public class RemoteService {
    /**
     * Created at class load, so getInstance always returns this one object; the class keeps no
     * other state.
     */
    private static final RemoteService instance = new RemoteService();

    private RemoteService() {
    }

    public static RemoteService getInstance() {
        return instance;
    }

    /**
     * 根据uid，获取对应的信息
     */
    public Observable<ApiResult> fetchUsersByIds(final List<String> uids) {
        // The ids are joined into one string by AddressCipher.listToString, and the parsed
        // ApiResult is passed through ResultTransformer and returned as is rather than being
        // mapped to a model.
        return Observable.fromCallable((Callable<UserIdsRequest>) () -> {
            final UserIdsRequest request = new UserIdsRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.globalConfigUserUrl);
            request.ids = AddressCipher.listToString(uids);
            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.globalConfigUserUrl));
    }

    public Observable<HomeConfigBean> fetchHomeConfig() {
        // Same endpoint as fetchConfig, but sends a HomeConfigRequest with type set to 1; the
        // response data is cast to HomeConfigBean, and no ResultTransformer is applied.
        return Observable.fromCallable((Callable<HomeConfigRequest>) () -> {
            final HomeConfigRequest request = new HomeConfigRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomRecommend);
            request.type = 1;
            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ModelParser<>(HomeConfigBean.class))
                .map(response -> (HomeConfigBean) response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomRecommend));
    }

    /**
     * 根据标签id获取相应房间
     *
     * @param pager      页数
     * @param tagId      标签id
     * @param pageSize 单个列表获取max数量
     */
    public Observable<List<AnchorBean>> fetchAnchorsByTag(final int pager, final String tagId, final int pageSize) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final BaseRequest request = new BaseRequest();
            // tagId is parsed as a float and then truncated, so "12" and "12.0" both send tagId=12
            // and "3.7" sends 3; a non-numeric tagId makes Float.valueOf throw inside the
            // callable, which reaches subscribers as onError.
            float tagIdInt = Float.valueOf(tagId);
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomRoomsByTag) + "?page=" + pager + "&tagId=" + (int) tagIdInt;
            // A pageSize of zero or less leaves the limit parameter out of the query entirely.
            if (pageSize > 0) {
                url += "&limit=" + pageSize;
            }
            request.url = url;
            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ListParser<>(AnchorBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomRoomsByTag));
    }


    /**
     * 首页广告
     */
    public Observable<List<Banner>> fetchBanners() {
        // Fixes the tab position at 1, so this request always carries a tab position.
        return fetchBannersByTab(1);
    }

    /**
     * 获取banner
     *
     * @param tabPosition 一级tab的position值，如果是-1表示不分页
     */
    public Observable<List<Banner>> fetchBannersByTab(int tabPosition) {
        return Observable.fromCallable((Callable<BannerRequest>) () -> {
            BannerRequest request = new BannerRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.indexFocusActivity);
            // -1 leaves the tab position unset on the request; any other value, including 0, is
            // sent.
            if (-1 != tabPosition) {
                request.setTabPosition(tabPosition);
            }
            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ListParser<>(Banner.class))
                .map(response -> response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.indexFocusActivity));
    }

    /**
     * 根据标签地区获取相应房间
     *
     * @param pager    页数
     * @param location 地区
     */
    public Observable<List<AnchorBean>> fetchAnchorsByLocation(final int pager, final String location) {
        // Page and location go straight into the query string, and the resulting list passes
        // through ResultTransformer, unlike fetchAnchorsByStatus.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomRoomsByLocation) +
                    "?page=" + pager + "&location=" + location;
            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ListParser<>(AnchorBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomRoomsByLocation));
    }

    public Observable<HomeConfigBean> fetchConfig() {
        // Requests the same endpoint as fetchHomeConfig with a plain BaseRequest, so no type field
        // is set.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomRecommend);

            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ModelParser<>(HomeConfigBean.class))
                .map(response -> (HomeConfigBean) response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomRecommend));
    }

    /**
     * 根据url类别获取相应房间
     *
     * @param pager  页数
     * @param type   类别
     * @param status 状态
     */
    public Observable<List<AnchorBean>> fetchAnchorsByStatus(final int pager, final String type, final int status, final int pageSize) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final BaseRequest request = new BaseRequest();
            // With pager 2, status 1, empty type, pageSize 20 and a new user, the query becomes
            // ?page=2&status=1&limit=20&new_user=1; an empty or null type and a non-positive
            // pageSize are simply left out.
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.verifyRooms) +
                    "?page=" + pager + "&status=" + status;
            if (!TextUtils.isEmpty(type)) {
                url += "&type=" + type;
            }
            if (pageSize > 0) {
                url += "&limit=" + pageSize;
            }
            // The flag is read from the shared UserInfoConfig when the Observable is subscribed,
            // not when this method is called.
            if (UserInfoConfig.getInstance().isNewUser) {
                url += "&new_user=1";
            }
            request.url = url;
            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ListParser<>(AnchorBean.class))
                .map(response -> response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.verifyRooms));
    }

    public Observable<List<AnchorBean>> fetchTopAnchors() {
        // Sends no query parameters at all; the returned room list passes through
        // ResultTransformer.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomAttentionRecMods);
            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ListParser<>(AnchorBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomAttentionRecMods));
    }

    /**
     * 社交
     *
     * @param pager    页数
     * @param pageSize 单个列表获取max数量
     */
    public Observable<List<AnchorBean>> fetchSocialRooms(final int pager, final int pageSize, final boolean isFun) {
        return Observable.fromCallable((Callable<RoomListRequest>) () -> {
            final RoomListRequest request = new RoomListRequest();
            // This call is a POST: paging, page size and an integer type (1 when isFun, else 0)
            // travel as request fields, and the same literal path doubles as the RequestTag name.
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/getRooms");

            request.pager = pager;
            request.setType(isFun ? 1 : 0);
            request.pagerSize = pageSize;
            return request;
        }).flatMap(HttpClient.getInstance()::post).compose(new ListParser<>(AnchorBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/socialRoom/getRooms"));
    }


    /**
     * @param pager  页数
     * @param type   类别
     * @param status 状态
     */
    public Observable<LiveRecommendBean> fetchLiveRecommend(final int pager, final String type, final int status, final int pageSize) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final BaseRequest request = new BaseRequest();
            // Builds the query like fetchAnchorsByStatus but without the new_user flag, and parses
            // one LiveRecommendBean model instead of a list.
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.indexSenseTime) +
                    "?page=" + pager + "&status=" + status;
            if (!TextUtils.isEmpty(type)) {
                url += "&type=" + type;
            }
            if (pageSize > 0) {
                url += "&limit=" + pageSize;
            }
            request.url = url;
            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ModelParser<>(LiveRecommendBean.class))
                .map(response -> (LiveRecommendBean) response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.indexSenseTime));
    }

}
