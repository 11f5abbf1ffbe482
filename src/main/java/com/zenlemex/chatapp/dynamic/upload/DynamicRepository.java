/*
 * Exposes the moment, comment, like and video-signature endpoints as RxJava Observables behind an
 * eagerly created singleton. Each method uses Observable.fromCallable, so the request object and
 * its URL are built only when someone subscribes. The request is then flatMapped into HttpClient
 * post, get or upload, parsed, and passed through ResultTransformer. Every method except
 * getDynamicList and getUserMoments tags the stream with its endpoint path through RequestTag. No
 * scheduler is chosen here; callers such as DynamicPublisher add subscribeOn, observeOn or
 * lifecycle disposal themselves.
 */
package com.zenlemex.chatapp.dynamic.upload;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean;
import com.zenlemex.chatapp.dynamic.model.DynamicInfo;
import com.zenlemex.chatapp.dynamic.model.DynamicTab;
import com.zenlemex.chatapp.dynamic.model.UserMomentsResult;
import com.zenlemex.chatapp.dynamic.model.api.CommentListResult;
import com.zenlemex.chatapp.dynamic.model.api.DeleteRequest;
import com.zenlemex.chatapp.dynamic.model.api.MfSignResult;
import com.zenlemex.chatapp.dynamic.model.api.request.CommentListRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.DeleteIdRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.DynamicViewRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.LikeRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.PublishVideoRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.ReplyListRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.SaveCommentRequest;
import com.zenlemex.chatapp.match.MatchVideoRequest;
import com.zenlemex.chatapp.mine.setting.model.ReportSignRequest;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ListResult;
import lib.net.core.http.response.ModelResult;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 描述：动态 api
 */
public class DynamicRepository {
    private static final String TAG = "k0";
    /**
     * Created during class initialization, so getInstance needs no locking.
     */
    private static DynamicRepository instance = new DynamicRepository();

    public static DynamicRepository getInstance() {
        return instance;
    }

    /**
     * 注释：点赞
     *
     * @param momentId ：动态id
     * @param type     操作类型
     */
    public Observable<DynamicTab> likeDynamic(final long momentId, final int type) {
        // The type value is passed through unchanged. The body is parsed as a DynamicTab model and
        // unwrapped to its data before ResultTransformer runs.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                LikeRequest reqBean = new LikeRequest();
                reqBean.url = ApiEndpoints.buildServerUrl("/mf/moment/like");
                reqBean.momentId = momentId;
                reqBean.type = type;
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<DynamicTab>(DynamicTab.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<DynamicTab>())
                .doOnEach(new RequestTag<>("/mf/moment/like"));
    }

    /**
     * 注释：发布图集动态
     *
     * @param content  文本内容
     * @param photos   图片压缩包
     * @param location 定位
     */
    public Observable<ApiResult> publishMoment(final String content, final File photos, final String location) {
        // DeleteRequest carries the content, the location and the zip file. It is sent through
        // HttpClient's upload, and the plain result is parsed into ApiResult.
        return Observable.fromCallable(new Callable<DeleteRequest>() {
            @Override
            public DeleteRequest call() throws Exception {
                DeleteRequest reqBean = new DeleteRequest();
                reqBean.url = ApiEndpoints.buildServerUrl(ApiEndpoints.momentSave);
                reqBean.content = content;
                reqBean.location = location;
                reqBean.file = photos;
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>(ApiEndpoints.momentSave));
    }

    /**
     * 注释：上传视频
     *
     * @param momentType 1:动态视频，其他:约会视频
     * @param videoId    视频签名接口返回的代号
     * @param fileId     腾讯云上传的视频id
     * @param videoUrl   腾讯云视频地址
     * @param cover      视频封面
     * @param content    文本内容
     * @param location   定位
     */
    public Observable<ApiResult> publishVideoMoment(final int momentType, final String videoId, final String fileId, final String videoUrl, final String cover, final String content, final String location) {
        // The path is chosen once so that the request and the RequestTag use the same value.
        // DynamicPublisher passes 1, which selects "/mf/moment/saveVideo"; any other value selects
        // the dating path.
        final String url;
        if (momentType == 1) {
            url = "/mf/moment/saveVideo";
        } else {
            url = "/mf/dating/saveVideo";
        }

        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest reqBean;
                // Only moment requests carry content and location. A dating MatchVideoRequest
                // receives just the two ids, the video URL and the cover, and ignores the other
                // arguments.
                if (momentType == 1) {
                    reqBean = new PublishVideoRequest(videoId, fileId, videoUrl, cover, content, location);
                } else {
                    reqBean = new MatchVideoRequest(videoId, fileId, videoUrl, cover);
                }
                reqBean.url = ApiEndpoints.buildServerUrl(url);
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>(url));
    }


    /**
     * 注释：评论或者回复
     *
     * @param parentId 动态id
     * @param replyId  大于0时为被回复的评论id
     * @param content  内容
     */
    public Observable<DynamicCommentBean> saveComment(final long parentId, final long replyId, final String content) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                SaveCommentRequest reqBean = new SaveCommentRequest();
                reqBean.url = ApiEndpoints.buildServerUrl("/mf/momentReply/save");
                reqBean.content = content;
                reqBean.momentId = parentId;
                // A replyId of 0 or less leaves the field at SaveCommentRequest's default. A
                // positive value marks the comment as a reply.
                if(replyId > 0) {
                    reqBean.replyId = replyId;
                }
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<DynamicCommentBean>(DynamicCommentBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<DynamicCommentBean>())
                .doOnEach(new RequestTag<>("/mf/momentReply/save"));
    }

    /**
     * 注释：删除评论
     *
     * @param replyId ：评论id
     */
    public Observable<ApiResult> deleteComment(final long replyId) {
        // The generic id field carries the comment's replyId.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                DeleteIdRequest reqBean = new DeleteIdRequest();
                reqBean.url = ApiEndpoints.buildServerUrl("/mf/momentReply/delete");
                reqBean.id = replyId;
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/mf/momentReply/delete"));
    }

    /**
     * 注释：删除动态
     *
     * @param momentId ：动态id
     */
    public Observable<ApiResult> deleteDynamic(final long momentId) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                DeleteIdRequest reqBean = new DeleteIdRequest();
                reqBean.url = ApiEndpoints.buildServerUrl("/mf/moment/delete");
                reqBean.id = momentId;
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/mf/moment/delete"));
    }

    /**
     * 注释：获取回复列表
     *
     * @param replyId 评论id
     */
    public Observable<List<DynamicCommentBean>> getReplyList(final long replyId,
                                                    final long lastId) {
        // lastId is passed through unchanged as the paging cursor. The parsed CommentListResult is
        // unwrapped to data.list, so subscribers receive only the list.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                String url = ApiEndpoints.buildServerUrl("/mf/momentReply/replylist");
                ReplyListRequest reqBean = new ReplyListRequest();
                reqBean.url = url;
                reqBean.replyId = replyId;
                reqBean.lastId = lastId;
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<CommentListResult>(CommentListResult.class))
                .map(listResult -> listResult.data.list)
                .compose(new ResultTransformer<List<DynamicCommentBean>>())
                .doOnEach(new RequestTag<>("/mf/momentReply/replylist"));
    }

    /**
     * 注释：获取评论列表
     *
     * @param momentId ：动态id
     */
    public Observable<List<DynamicCommentBean>> getCommentList(final long momentId,
                                                      final long lastId) {
        // Same flow as getReplyList, but keyed by momentId and sent to the comment-list endpoint.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                String url = ApiEndpoints.buildServerUrl("/mf/momentReply/list");
                CommentListRequest reqBean = new CommentListRequest();
                reqBean.url = url;
                reqBean.momentId = momentId;
                reqBean.lastId = lastId;
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<CommentListResult>(CommentListResult.class))
                .map(listResult -> listResult.data.list)
                .compose(new ResultTransformer<List<DynamicCommentBean>>())
                .doOnEach(new RequestTag<>("/mf/momentReply/list"));
    }

    /**
     * 注释：获取动态详情
     *
     * @param momentId ：动态id
     */
    public Observable<DynamicDetailBean> getDynamicDetail(final long momentId) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                DynamicViewRequest reqBean = new DynamicViewRequest();
                reqBean.url = ApiEndpoints.buildServerUrl("/mf/moment/view");
                reqBean.momentId = momentId;
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<DynamicDetailBean>(DynamicDetailBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<DynamicDetailBean>())
                .doOnEach(new RequestTag<>("/mf/moment/view"));
    }

    /**
     * 注释：获取动态列表
     *
     * @param type 动态分类tab
     * @param page 分页
     */
    public Observable<List<DynamicBean>> getDynamicList(final int type,
                                               final int page) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                // Paging is sent in the query string, for example page 2 and type 0 give
                // ".../mf/moment/list?page=2&tab=0". Unlike the model methods, ResultTransformer
                // runs on the ListResult before its data is taken out, and no RequestTag is
                // attached.
                String url = ApiEndpoints.buildServerUrl("/mf/moment/list")
                        + "?page=" + page + "&tab=" + type;
                BaseRequest reqBean = new BaseRequest();
                reqBean.url = url;
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<DynamicBean>(DynamicBean.class))
                .compose(new ResultTransformer<ListResult<DynamicBean>>())
                .map(response -> response.data);
    }

    /**
     * 注释：获取动态提示信息
     */
    public Observable<DynamicInfo> getPrompt() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest reqBean = new BaseRequest();
                // A GET with no parameters; the body is parsed as a DynamicInfo model.
                reqBean.url = ApiEndpoints.buildServerUrl("/mf/moment/prompt");
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<DynamicInfo>(DynamicInfo.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<DynamicInfo>())
                .doOnEach(new RequestTag<>("/mf/moment/prompt"));
    }

    /**
     * 注释：获取signature
     *
     * @param momentType 1:动态 2:约会 3:举报
     * @param momentId   举报对象id
     * @param isReply    举报类型标记
     */
    public Observable<MfSignResult> getVideoSign(final int momentType,
                                        final long momentId,
                                        final boolean isReply) {
        final String url;
        // Example: DynamicPublisher passes (1, 0L, false), which selects "/mf/moment/videoSign"
        // and leaves type unset. Any value other than 1, 2 or 3 gives an empty path.
        switch (momentType) {
            case 1:
                url = "/mf/moment/videoSign";
                break;
            case 2:
                url = "/mf/dating/videoSign";
                break;
            case 3:
                url = "/app/reportVideoSign";
                break;
            default:
                url = "";
                break;
        }

        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                ReportSignRequest reqBean = new ReportSignRequest();
                reqBean.url = ApiEndpoints.buildServerUrl(url);

                // type is set only for reports. momentId above 0 gives 2 when isReply is true and
                // 3 when it is false; otherwise the type is 1. For example, (3, 42, true) gives 2.
                if (momentType == 3) {
                    if (momentId > 0) {
                        if (isReply) {
                            reqBean.type = 2;
                        } else {
                            reqBean.type = 3;
                        }
                    } else {
                        reqBean.type = 1;
                    }
                }
                return reqBean;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<MfSignResult>(MfSignResult.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<MfSignResult>())
                .doOnEach(new RequestTag<>(url));
    }


    /**
     * 获取用户的动态列表
     */
    public Observable<UserMomentsResult> getUserMoments(final String uid, final int page) {
        // uid and page are inserted into the query as given. ResultTransformer runs on the whole
        // ModelResult. A null data field is replaced with an empty UserMomentsResult, because an
        // RxJava 2 map may not return null.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest req = new BaseRequest();
                req.url = ApiEndpoints.buildServerUrl("/mf/moment/moments")
                        + "?uid=" + uid + "&page=" + page;
                return req;
            }
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<UserMomentsResult>(UserMomentsResult.class))
                .compose(new ResultTransformer<ModelResult<UserMomentsResult>>())
                .map(response -> {
                    if (response.data == null) {
                        return new UserMomentsResult();
                    } else {
                        return response.data;
                    }
                });
    }

}
