/*
 * Wraps each family server endpoint in an RxJava Observable that is cold: the request object is
 * built inside fromCallable only when a caller subscribes. It is then sent through the shared
 * HttpClient, parsed, and tagged with its endpoint path by RequestTag. Calls that return a body go
 * through ModelParser or ListParser and are mapped to their data field. Status-only calls go
 * through ResponseParser and emit an ApiResult. Several public methods are thin front ends that
 * pick a type code, or pass null for unused fields, to one private builder: saveFamily, procApply
 * or applyToFamily. Only deleteFamily and cancelApply touch shared state: both post a
 * FamilyChangedEvent on EventBus, and deleteFamily also resets the fid stored in UserInfoConfig.
 */
package com.zenlemex.chatapp.data;

import androidx.annotation.IntRange;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.event.FamilyChangedEvent;
import com.zenlemex.chatapp.model.request.FamilyApplyListRequest;
import com.zenlemex.chatapp.model.request.FamilyApplyRequest;
import com.zenlemex.chatapp.model.request.FamilyCanApplyRequest;
import com.zenlemex.chatapp.model.request.FamilyCreateRequest;
import com.zenlemex.chatapp.model.request.FamilyDetailRequest;
import com.zenlemex.chatapp.model.request.FamilyInfoRequest;
import com.zenlemex.chatapp.model.request.FamilyInviteAcceptRequest;
import com.zenlemex.chatapp.model.request.FamilyInviteRequest;
import com.zenlemex.chatapp.model.request.FamilyKickRequest;
import com.zenlemex.chatapp.model.request.FamilyOptApplyRequest;
import com.zenlemex.chatapp.model.request.FamilySearchRequest;
import com.zenlemex.chatapp.model.request.FamilySquareRequest;
import com.zenlemex.chatapp.model.request.FamilyUpdateRoleRequest;
import com.zenlemex.chatapp.model.request.ShareLinkToFamilyRequest;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;
import com.zenlemex.chatapp.model.response.FamilyInviteResponse;
import com.zenlemex.chatapp.model.response.FamilyMemberResponse;
import com.zenlemex.chatapp.model.response.FamilySquareResponse;
import com.zenlemex.chatapp.model.response.ShareLinkToFamilyResponse;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ApiResult;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyRepository {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile FamilyRepository instance;

    private static final String TAG = "FamilyRepository";

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static FamilyRepository getInstance() {
        if (instance == null) {
            synchronized (FamilyRepository.class) {
                if (instance == null) {
                    instance = new FamilyRepository();
                }
            }
        }
        return instance;
    }

    private FamilyRepository() {
    }

    /**
     * 创建或保存公会
     *
     * @param pic       公会头像 非null时上传图片
     * @param name      公会名
     * @param notice    公会公告
     * @param fid       公会ID
     * @param guestLock 访客设置
     * @return Observable<FamilyCreateResponse>
     */
    private Observable<FamilyCreateResponse> saveFamily(File pic, String name, String notice, String fid, String guestLock) {
        // Building the request inside fromCallable means nothing is sent until subscription, and
        // each new subscription builds and sends a fresh request. Callers pass null for every
        // field they do not set; createFamily, for instance, passes a null fid.
        return Observable.fromCallable(() -> {
            FamilyCreateRequest createRequest = new FamilyCreateRequest();
            createRequest.url = ApiEndpoints.buildServerUrl("/mf/family/save");
            createRequest.fid = fid;
            createRequest.pic = pic;
            createRequest.name = name;
            createRequest.announcement = notice;
            createRequest.guestAccess = guestLock;
            return createRequest;
        }).flatMap(request -> {
            // With no picture the request is sent as a plain post; with a picture file it goes
            // through HttpClient.upload. In this class only createFamily and updatePic can pass a
            // non-null pic.
            if (request.pic == null) {
                return HttpClient.getInstance().post(request);
            } else {
                return HttpClient.getInstance().upload(request);
            }
        }).compose(new ModelParser<FamilyCreateResponse>(FamilyCreateResponse.class)).compose(new ResultTransformer<>()).map(familyCreateResponseResponse ->
                familyCreateResponseResponse.data).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/save"));
    }

    /**
     * Calls procApply with type 2 and the id range minId to maxId, leaving uid null; acceptApply
     * uses the same endpoint with type 1, a uid and no range.
     */
    public Observable<ApiResult> rejectApplies(String minId, String maxId) {
        return procApply(null, minId, maxId, 2);
    }

    /**
     * 创建公会
     *
     * @param pic  公会头像
     * @param name 公会名
     * @return observable 公会创建信息
     */
    public Observable<FamilyCreateResponse> createFamily(File pic, String name) {
        // A new family has no fid yet, so fid, notice and guest setting are null; whether pic is
        // null decides between post and upload in saveFamily.
        return saveFamily(pic, name, null, null, null);
    }

    /**
     * 更新公告
     *
     * @param fid          公会id
     * @param announcement 公会公告
     * @return observable 公会创建信息
     */
    public Observable<FamilyCreateResponse> updateAnnouncement(String fid, String announcement) {
        // Like updateName and updateGuestAccess, sends the fid and one field with the rest null
        // and no picture, so saveFamily takes the plain post path.
        return saveFamily(null, null, announcement, fid, null);
    }

    public Observable<FamilyCreateResponse> updatePic(String fid, File pic) {
        // The only update that passes a file, so a non-null pic sends this request through the
        // upload path.
        return saveFamily(pic, null, null, fid, null);
    }

    public Observable<FamilyCreateResponse> updateName(String fid, String name) {
        return saveFamily(null, name, null, fid, null);
    }

    public Observable<FamilyCreateResponse> updateGuestAccess(String fid, String guestLock) {
        return saveFamily(null, null, null, fid, guestLock);
    }

    /**
     * 搜索公会家族
     *
     * @param fid 公会ID或名字
     * @return Observable
     */
    public Observable<List<FamilyCreateResponse>> searchFamily(String fid) {
        // fid is sent as the search term; ListParser turns the body into FamilyCreateResponse
        // items, which are emitted together as one List.
        return Observable.fromCallable(() -> {
            FamilySearchRequest searchRequest = new FamilySearchRequest();
            searchRequest.url = ApiEndpoints.buildServerUrl("/mf/family/search");
            searchRequest.fid = fid;
            return searchRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ListParser<FamilyCreateResponse>(FamilyCreateResponse.class))
                .map(response -> response.data).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/search"));
    }

    /**
     * 获取公会信息
     */
    public Observable<FamilyCreateResponse> getFamilyInfo(String fid) {
        // Fetches one family by fid with a GET and emits the parsed response's data field.
        return Observable.fromCallable(() -> {
            FamilyInfoRequest infoRequest = new FamilyInfoRequest();
            infoRequest.url = ApiEndpoints.buildServerUrl("/mf/family/info");
            infoRequest.fid = fid;
            return infoRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ModelParser<FamilyCreateResponse>(FamilyCreateResponse.class)).map(familyCreateResponseResponse ->
                familyCreateResponseResponse.data).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/info"));
    }

    /**
     * page is passed through unchanged as the page of the application list; the result is the data
     * of a FamilyMemberResponse.
     */
    public Observable<FamilyMemberResponse> getApplyList(int page) {
        return Observable.fromCallable(() -> {
            FamilyApplyListRequest setRoleRequest = new FamilyApplyListRequest();
            setRoleRequest.url = ApiEndpoints.buildServerUrl("/mf/family/applyList");
            setRoleRequest.page = page;
            return setRoleRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ModelParser<FamilyMemberResponse>(FamilyMemberResponse.class)).compose(new ResultTransformer<>()).map(familyFamilyMemberResponse ->
                familyFamilyMemberResponse.data).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/applyList"));
    }

    /**
     * 同意申请
     */
    public Observable<ApiResult> acceptApply(String uid) {
        // Type 1 on procApply with a single applicant uid and no id range.
        return procApply(uid, null, null, 1);
    }

    /**
     * 接受邀请
     */
    public Observable<ApiResult> acceptInvite(String inviteId) {
        // Sent as a POST carrying only the invite id; the caller gets an ApiResult, and no local
        // state is changed here.
        return Observable.fromCallable(() -> {
            FamilyInviteAcceptRequest inviteAcceptRequest = new FamilyInviteAcceptRequest();
            inviteAcceptRequest.url = ApiEndpoints.buildServerUrl("/mf/family/acceptInvite");
            inviteAcceptRequest.inviteId = inviteId;
            return inviteAcceptRequest;
        }).flatMap(HttpClient.getInstance()::post).compose(new ResponseParser()).
                compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/acceptInvite"));
    }

    /**
     * Shared by acceptApply and rejectApplies. The type code selects the operation, and whichever
     * of uid or the id range is unused is sent as null.
     */
    private Observable<ApiResult> procApply(String uid, String minId, String maxId, int type) {
        return Observable.fromCallable(() -> {
            FamilyOptApplyRequest procApplyRequest = new FamilyOptApplyRequest();
            procApplyRequest.url = ApiEndpoints.buildServerUrl("/mf/family/procApply");
            procApplyRequest.type = type;
            procApplyRequest.uid = uid;
            procApplyRequest.minId = minId;
            procApplyRequest.maxId = maxId;
            return procApplyRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ResponseParser()).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/procApply"));
    }

    /**
     * 申请加入公会
     *
     * @param fid fid
     * @return observable 申请结果
     */
    public Observable<ApiResult> requestJoin(String fid, String reason) {
        // Type 1 on the apply endpoint with the caller's reason; cancelApply uses type 2 on the
        // same endpoint with no reason.
        return applyToFamily(fid, reason, 1);
    }

    /**
     * Sends rid and type on a GET to the chat room share endpoint and emits the
     * ShareLinkToFamilyResponse data.
     */
    public Observable<ShareLinkToFamilyResponse> sendShareMessage(int rid, int type) {
        return Observable.fromCallable(() -> {
            ShareLinkToFamilyRequest baseRequest = new ShareLinkToFamilyRequest();
            baseRequest.url = ApiEndpoints.buildServerUrl("/mf/chatRoom/sendShareMsg");
            baseRequest.rid = rid;
            baseRequest.type = type;
            return baseRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ModelParser<ShareLinkToFamilyResponse>(ShareLinkToFamilyResponse.class))
                .map(shareLinkToFamilyResponseResponse ->
                        shareLinkToFamilyResponseResponse.data).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/chatRoom/sendShareMsg"));
    }

    /**
     * Status-only check: the answer is carried in the emitted ApiResult, not in a parsed model.
     */
    public Observable<ApiResult> canApply(String fid) {
        return Observable.fromCallable(() -> {
            FamilyCanApplyRequest request = new FamilyCanApplyRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/family/canApply");
            request.fid = fid;
            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ResponseParser()).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/canApply"));
    }

    /**
     * 公会签到
     */
    public Observable<ApiResult> signIn() {
        // No parameters are set, so a bare BaseRequest with only the URL is enough.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/family/sign");
            return request;
        }).flatMap(HttpClient.getInstance()::post).compose(new ResponseParser()).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/sign"));
    }

    /**
     * 公会解散
     *
     * @param fid fid
     * @return observable
     */
    public Observable<ApiResult> deleteFamily(String fid) {
        // The request itself carries only the URL; fid is used only for the FamilyChangedEvent
        // posted after a successful response.
        return Observable.fromCallable(() -> {
            BaseRequest canCreateRequest = new BaseRequest();
            canCreateRequest.url = ApiEndpoints.buildServerUrl("/mf/family/delete");
            return canCreateRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ResponseParser()).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/delete"))
                .doOnNext(result -> {
                    //退出公会
                    EventBus.getDefault().post(new FamilyChangedEvent(fid));
                }).doOnNext(result -> {
                    // Runs after the event is posted, because doOnNext callbacks run in the order
                    // they are chained. Because doOnNext is skipped on error, the locally stored
                    // fid is reset to "0" only when the server call succeeded.
                    UserInfoConfig.getInstance().fid = "0";
                });
    }

    /**
     * 是否可以创建公会
     */
    public Observable<ApiResult> canCreate() {
        // GET with no parameters; whether creation is allowed is read from the emitted ApiResult.
        return Observable.fromCallable(() -> {
            BaseRequest canCreateRequest = new BaseRequest();
            canCreateRequest.url = ApiEndpoints.buildServerUrl("/mf/family/canCreate");
            return canCreateRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ResponseParser()).compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/family/canCreate"));
    }

    /**
     * 转让公会
     */
    public Observable<ApiResult> changeOwner(String uid) {
        // Sends the new owner's id in a FamilyUpdateRoleRequest by POST; unlike updateRole it sets
        // uid, not toUid.
        return Observable.fromCallable(() -> {
            FamilyUpdateRoleRequest inviteAcceptRequest = new FamilyUpdateRoleRequest();
            inviteAcceptRequest.url = ApiEndpoints.buildServerUrl("/mf/family/changeOwner");
            inviteAcceptRequest.uid = uid;
            return inviteAcceptRequest;
        }).flatMap(HttpClient.getInstance()::post).compose(new ResponseParser()).compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/family/changeOwner"));
    }

    /**
     * 设置公会成员角色
     *
     * @param uid  用户id
     * @param type type
     * @return Observable
     */
    public Observable<ApiResult> updateRole(String uid, int type, int setMann) {
        // The target member goes in toUid, and type and setMann are passed through unchanged as
        // the request's type and role.
        return Observable.fromCallable(() -> {
            FamilyUpdateRoleRequest setRoleRequest = new FamilyUpdateRoleRequest();
            setRoleRequest.url = ApiEndpoints.buildServerUrl("/mf/family/updateRole");
            setRoleRequest.toUid = uid;
            setRoleRequest.type = type;
            setRoleRequest.role = setMann;
            return setRoleRequest;
        }).flatMap(HttpClient.getInstance()::post).compose(new ResponseParser()).compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/family/updateRole"));
    }

    /**
     * 邀请成员
     *
     * @param uid uid
     * @return Observable
     */
    public Observable<FamilyInviteResponse> inviteMember(String uid) {
        // POST with the invitee's uid; the FamilyInviteResponse data is emitted.
        return Observable.fromCallable(() -> {
            FamilyInviteRequest kickRequest = new FamilyInviteRequest();
            kickRequest.url = ApiEndpoints.buildServerUrl("/mf/family/invite");
            kickRequest.uid = uid;
            return kickRequest;
        }).flatMap(HttpClient.getInstance()::post).compose(new ModelParser<FamilyInviteResponse>(FamilyInviteResponse.class)).map(inviteResponse ->
                inviteResponse.data).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/invite"));
    }

    /**
     * 公会成员
     *
     * @param fid        公会id
     * @param onlyMember 是否只请求公会成员
     * @param page       分页
     * @return Observable
     */
    public Observable<FamilyDetailResponse> getMembers(String fid, boolean onlyMember, int page) {
        // onlyMember and page are passed through as request fields, so paging is driven entirely
        // by the caller's page argument.
        return Observable.fromCallable(() -> {
            FamilyDetailRequest detailRequest = new FamilyDetailRequest();
            detailRequest.url = ApiEndpoints.buildServerUrl("/mf/family/members");
            detailRequest.fid = fid;
            detailRequest.onlyMember = onlyMember;
            detailRequest.page = page;
            return detailRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ModelParser<FamilyDetailResponse>(FamilyDetailResponse.class)).compose(new ResultTransformer<>()).map(familyDetailResponseResponse ->
                familyDetailResponseResponse.data).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/members"));
    }

    /**
     * 踢出会员
     *
     * @param uid          用户id
     * @param kickAllGuest kickAllGuest
     * @return Observable
     */
    public Observable<ApiResult> kickMember(String uid, String kickAllGuest) {
        // kickAllGuest is a String passed through unchanged next to the uid, sent by GET.
        return Observable.fromCallable(() -> {
            FamilyKickRequest kickRequest = new FamilyKickRequest();
            kickRequest.url = ApiEndpoints.buildServerUrl("/mf/family/kickMember");
            kickRequest.uid = uid;
            kickRequest.kickAllGuest = kickAllGuest;
            return kickRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ResponseParser()).compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/family/kickMember"));
    }

    /**
     * On success, posts a FamilyChangedEvent for the fid; nothing is posted if the call errors,
     * because doOnNext only sees emitted items.
     */
    public Observable<ApiResult> cancelApply(String fid) {
        return applyToFamily(fid, null, 2).doOnNext(result -> {
            EventBus.getDefault().post(new FamilyChangedEvent(fid));
        });
    }

    /**
     * 申请加入家族
     *
     * @param fid  家族id
     * @param type type 1申请/2取消申请
     * @return observable 申请结果
     */
    private Observable<ApiResult> applyToFamily(String fid, String reason, @IntRange(from = 1, to = 2) int type) {
        // type is annotated as 1 to 2: requestJoin uses 1 with a reason and cancelApply uses 2
        // with a null reason. The annotation is only a lint hint and is not checked at run time.
        return Observable.fromCallable(() -> {
            FamilyApplyRequest applyRequest = new FamilyApplyRequest();
            applyRequest.url = ApiEndpoints.buildServerUrl("/mf/family/apply");
            applyRequest.fid = fid;
            applyRequest.reason = reason;
            applyRequest.type = type;
            return applyRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ResponseParser()).compose(new ResultTransformer<>()).
                doOnEach(new RequestTag<>("/mf/family/apply"));
    }

    /**
     * 公会推荐
     *
     * @return Observable
     */
    public Observable<FamilySquareResponse> getRank(int page, String type, int onlyRank) {
        // page, type and onlyRank are passed through as GET parameters; the FamilySquareResponse
        // data is emitted.
        return Observable.fromCallable(() -> {
            FamilySquareRequest squareRequest = new FamilySquareRequest();
            squareRequest.url = ApiEndpoints.buildServerUrl("/mf/family/rank");
            squareRequest.page = page;
            squareRequest.type = type;
            squareRequest.onlyRank = onlyRank;
            return squareRequest;
        }).flatMap(HttpClient.getInstance()::get).compose(new ModelParser<FamilySquareResponse>(FamilySquareResponse.class)).map(response ->
                response.data).compose(new ResultTransformer<>()).doOnEach(new RequestTag<>("/mf/family/rank"));
    }


}
