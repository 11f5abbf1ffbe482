/*
 * Holds the server API's relative paths as string constants and turns them into absolute URLs.
 * buildServerUrl prefixes a path with Consts.BASE_URL_SERVER. toMobileUrl parses a full URL with
 * OkHttp's HttpUrl, keeps only its encoded path and re-roots it on Consts.BASE_M_URL_SERVER. The
 * path constants begin with a slash and fall into groups by first segment, many with an
 * /mf-prefixed form beside a Legacy form without it. Fields declared without final are mutable
 * statics shared by the whole process, and CookieInterceptor reads userMobileRegisterVCode from
 * here to choose which requests lose their Cookie header.
 */
package com.gj.basemodule.api;

import com.gj.basemodule.R;
import com.gj.basemodule.common.Consts;

import okhttp3.HttpUrl;

import tv.zenlemex.core.util.AppUtils;

/**
 * Holds static members only, so every endpoint is read directly as ApiEndpoints.name without an
 * instance.
 */
public class ApiEndpoints {

    //server的url
    public static String buildServerUrl(String urlSuffix) {
        // Joins the base and the suffix by plain string concatenation with no separator added, so
        // "/user/login" gives BASE_URL_SERVER immediately followed by "/user/login". A null suffix
        // becomes the text "null" instead of raising an exception, and an empty suffix returns the
        // base unchanged.
        return Consts.BASE_URL_SERVER + urlSuffix;
    }

    //mobile的url
    public static String toMobileUrl(String parentUrl) {
        // HttpUrl.parse returns null instead of throwing when the text is not a well-formed http
        // or https URL; that null is the only failure this method handles.
        HttpUrl url = HttpUrl.parse(parentUrl);
        // On unparsable input the user sees the invalid_url message and the caller gets null, so
        // each caller has to check for null before using the result.
        if (url == null) {
            AppUtils.showToast(R.string.invalid_url);
            return null;
        }

        String urlPart = url.encodedPath();

        // Re-roots that path on the mobile base, so the example becomes BASE_M_URL_SERVER +
        // "/a/b%20c"; the input's query parameters are not carried over.
        return Consts.BASE_M_URL_SERVER + urlPart;

    }

    /**
     * Code values are kept as strings rather than numbers, so they match only a String compared
     * with equals: "0" equals codeZero, but the int 0 or " 0" with a space does not, and
     * codeNeg100 and codePos100 are distinct values.
     */
    public static final String codeZero = "0";
    public static final String codeNeg100 = "-100";
    public static final String codeNeg300 = "-300";
    public static final String codePos100 = "100";


    /**
     * Recharge paths without the /mf prefix; the payment variants further down are separate
     * routes, some with /mf and some without.
     */
    public static final String rechargeCoinPay = "/recharge/coinPay";
    public static final String rechargeCreateOrder = "/recharge/createOrder";
    public static final String rechargeList = "/recharge/getList";

    /**
     * Same action name as rechargeList under the /mf prefix; the two strings are different URLs,
     * so switching between them changes the request that goes out.
     */
    public static final String rechargeListMf = "/mf/recharge/getList";

    public static final String rechargeShowRecord = "/recharge/showRecord";
    public static final String rechargeUnionPayParam = "/recharge/getUnionPayParam";

    /**
     * Moment paths under /mf. Lines further down hold the same actions without the prefix in
     * fields ending in Legacy, and the set a caller picks decides the URL that is sent.
     */
    public static final String momentList = "/mf/moment/list";
    /**
     * Declared without final, so any code may reassign it at runtime and every later reader in the
     * process sees the new path; the final neighbours cannot change.
     */
    public static String momentPublish = "/mf/moment/publish";
    public static final String momentDelete = "/mf/moment/delete";
    public static final String momentLike = "/mf/moment/like";

    public static final String momentView = "/mf/moment/view";
    public static final String momentReplySave = "/mf/momentReply/save";
    public static final String momentReplyList = "/mf/momentReply/list";
    public static final String momentReplyDelete = "/mf/momentReply/delete";

    public static final String momentReplyReplyList = "/mf/momentReply/replylist";
    public static final String momentPrompt = "/moment/prompt";

    /**
     * Legacy counterparts of the /mf moment paths, with the /mf segment removed: for example
     * momentList is "/mf/moment/list" and momentListLegacy is "/moment/list".
     */
    public static final String momentListLegacy = "/moment/list";
    public static final String momentDeleteLegacy = "/moment/delete";
    public static final String momentLikeLegacy = "/moment/like";

    public static final String momentViewLegacy = "/moment/view";
    public static final String momentReplySaveLegacy = "/momentReply/save";
    public static final String momentReplyListLegacy = "/momentReply/list";
    /**
     * Non-final like momentPublish; its /mf counterpart momentSave sits much lower in the class
     * rather than beside it.
     */
    public static String momentSaveLegacy = "/moment/save";

    public static final String momentReplyReplyListLegacy = "/momentReply/replylist";
    /**
     * Reversed naming: here the field with the Mf suffix holds the /mf path, and plain
     * momentPrompt holds "/moment/prompt", the opposite of the Legacy pattern above.
     */
    public static final String momentPromptMf = "/mf/moment/prompt";

    /**
     * Social profile paths, all final, with mixed casing such as authinfo next to canChat; each
     * string is sent character for character as written.
     */
    public static final String socialGetConfig = "/social/getConfig";
    public static final String socialAuth = "/social/auth";
    public static final String socialAuthInfo = "/social/authinfo";

    public static final String socialEditInfo = "/social/editinfo";
    public static final String socialCanChat = "/social/canChat";
    public static final String socialTagInfo = "/social/taginfo";
    public static final String socialEditTag = "/social/edittag";
    public static final String socialDeleteFullTag = "/social/deleteFullTag";

    public static final String socialEditInterest = "/social/editInterest";

    /**
     * Social room paths mix lowerCamel and capitalised segments, such as getInfo beside SocialInfo
     * and BeginLive, and each is sent as written.
     */
    public static final String socialRoomInfo = "/socialRoom/getInfo";
    public static final String socialRoomRooms = "/socialRoom/getRooms";
    public static final String socialRoomSocialInfo = "/socialRoom/SocialInfo";
    public static final String socialRoomBeginLive = "/socialRoom/BeginLive";
    public static final String socialRoomOffline = "/socialRoom/Offline";
    public static final String socialRoomLeave = "/socialRoom/leaveRoom";
    public static final String socialRoomFinish = "/socialRoom/finish";
    public static final String socialRoomAcceptApply = "/socialRoom/acceptApply";
    public static final String socialRoomApplyChat = "/socialRoom/applyChat";
    //在直播前的直播设置
    public static final String socialRoomBeforeLiveConfig = "/socialRoom/beforeLiveConfig";
    //获取签名
    public static final String socialRoomSig = "/socialRoom/getSig";
    /**
     * Uses a capitalised /SocialRoom/ segment unlike most of this group. It is also the group's
     * one non-final field, so it can be reassigned at runtime.
     */
    public static String socialRoomGifts = "/SocialRoom/GetGifts";
    public static final String socialRoomActivities = "/SocialRoom/GetActivities";

    public static final String socialRoomCloseConn = "/socialRoom/closeConn";
    public static final String socialRoomCanILive = "/socialRoom/canILive";
    public static final String socialRoomVoice = "/socialRoom/voice";
    public static final String socialRoomApplyList = "/socialRoom/getApplyList";
    public static final String socialRoomChangeRoom = "/socialRoom/changeRoom";
    public static final String socialRoomExtraInfo = "/socialRoom/getExtraInfo";
    public static final String socialRoomVoiceToken = "/socialRoom/voiceToken";
    public static final String socialRoomConnectModeratorList = "/socialRoom/ConnectModeratorList";
    public static final String socialRoomTimeOutClose = "/socialRoom/timeOutClose";
    public static final String socialRoomCreateRoomFail = "/socialRoom/createRoomFail";
    public static final String socialRoomTiModerator = "/socialRoom/tiModerator";
    public static final String socialRoomRank = "/socialRoom/socialRank";
    public static final String socialRoomAudioOnlineUsers = "/socialRoomAudio/getOnlineUsers";

    public static final String socialRoomAudioScore = "/socialRoomAudio/getScore";
    public static final String socialRoomAudioSetControl = "/socialRoomAudio/setControl";
    public static final String socialRoomAudioUnsetControl = "/socialRoomAudio/unsetControl";
    public static final String socialRoomAudioInvite = "/socialRoomAudio/invite";
    public static final String socialRoomAudioInviteResponse = "/socialRoomAudio/inviteResponse";
    public static final String socialRoomAudioChangePos = "/socialRoomAudio/changePos";

    public static final String socialRoomAudioLockPos = "/socialRoomAudio/lockPos";
    public static final String socialRoomAudioUnlockPos = "/socialRoomAudio/unlockPos";
    public static final String socialRoomAudioStart = "/socialRoomAudio/start";
    public static final String socialRoomAudioControlAdmin = "/socialRoomAudio/controlAdmin";
    /**
     * Despite Audio in its name, this path sits under /socialRoom, not /socialRoomAudio.
     */
    public static final String socialRoomAudioTxt = "/socialRoom/audioTxt";

    public static final String socialRoomAudioInvitePk = "/socialRoomAudio/invitePk";
    public static final String socialRoomAudioPkAvaRooms = "/socialRoomAudio/getPkAvaRooms";
    public static final String socialRoomAudioPkInfo = "/socialRoomAudio/getPkInfo";
    public static final String socialRoomAudioPkHistory = "/socialRoomAudio/getPkHistory";
    public static final String socialRoomAudioRefusePk = "/socialRoomAudio/refusePk";

    public static final String socialRoomAudioAcceptPk = "/socialRoomAudio/acceptPk";
    public static final String socialRoomAudioFinishPk = "/socialRoomAudio/finishPk";
    /**
     * A separate /pk group next to the socialRoomAudio PK paths above; the two sets are distinct
     * URLs.
     */
    public static final String pkInvite = "/pk/invitePk";
    public static final String pkDirectSwitch = "/pk/directPKSwitch";
    public static final String pkRecord = "/pk/record";
    public static final String pkDealInvite = "/pk/dealInvite";
    public static final String pkEnd = "/pk/endPk";
    public static final String pkPlayingRooms = "/pk/getPlayingRooms";
    public static final String pkStatus = "/pk/pkStatus";
    public static final String pkUseCard = "/pk/useCard";

    public static String pkRank = "/pk/pkRank";

    public static String roomRecommend = "/room/getRecommend";
    /**
     * Holds the same string as userMyInfo further down. Both are non-final, so reassigning one
     * leaves the other unchanged and the two can drift apart.
     */
    public static String userProfileInfo = "/mf/user/getMyInfo";
    public static String userRelation = "/mf/user/getRelation";

    public static String userAttentions = "/user/getUserAttentions";

    public static String userFans = "/user/getUserFans";
    public static String userPosition = "/user/position";
    /**
     * Two location lookups under different prefixes, /verify and /social, which also differ in
     * case: GetUsersByLocation versus getUsersByLocation.
     */
    public static final String verifyUsersByLocation = "/verify/GetUsersByLocation";
    public static final String socialUsersByLocation = "/social/getUsersByLocation";
    public static String appInit = "/app/init";
    public static String userAttention = "/user/attention";

    public static String userRemoveAttention = "/user/removeAttention";
    public static String userLogout = "/user/logout";
    public static String callLogs = "/call/getCallLogs";
    public static String callRequestCall = "/mf/call/getRequestCall";
    public static final String messageReadMsg = "/mf/message/readMsg";
    public static String businessGreet = "/mf/business/greet";
    public static String userLikeList = "/mf/user/likeList";
    public static String matchLove = "/mf/match/love";

    public static String visitorUserExtraInfo = "/mf/visitor/getUserExtraInfo";
    public static String visitorBusinessList = "/mf/visitor/businessList";
    public static String matchMultiLove = "/mf/match/multiLove";
    public static final String appSearch = "/app/search";
    public static String socialRoomAudioRankList = "/socialRoomAudio/rankList";
    public static String rankGiftRank = "/mf/rank/giftRank";
    public static String chatRoomRank = "/mf/chatRoom/rank";
    public static String businessGiftList = "/mf/business/giftList";
    public static String chatRoomSendRedPackage = "/mf/chatRoom/sendRedPackage";


    /**
     * Uses "/iM/" while other IM paths such as imMyBlackList use "/IM/"; each string is kept
     * exactly as written.
     */
    public static final String imSendGreetMsg = "/iM/sendGreetMsg";

    public static String userInfo = "/user/getUserInfo";

    public static String userChatInfo = "/mf/user/getChatInfo";
    public static String userUnreadMsgNum = "/mf/user/getUnreadMsgNum";


    //房间信息
    public static String roomInfo = "/room/getInfo";
    public static String roomRoomsByLocation = "/room/getRoomsByLocation";
    public static String roomHotRankInfo = "/room/getHotRankInfo";
    public static final String roomV5LiveData = "/roomV5/liveData";
    public static String roomAttentionRecMods = "/room/getAttentionRecMods";
    public static final String roomOnlineUsers = "/room/getOnlineUsers";
    /**
     * Pair of extra-info paths: the Legacy field has no /mf segment and the Mf field has one.
     * userGetExtraInfo further down points at "/user/getUserExtraInfo", a different path again.
     */
    public static String userExtraInfoLegacy = "/user/extraInfo";
    public static String userExtraInfoMf = "/mf/user/extraInfo";
    public static String appLevelConfig = "/app/getLevelConfig";
    public static String imMyBlackList = "/IM/getMyBlackList";
    public static String roomRooms = "/room/getRooms";

    public static String roomYouthRooms = "/room/youthRooms";

    public static String roomRoomsByTag = "/room/getRoomsByTag";

    public static String appConfig = "/app/getConfig";

    //私聊
    public static String imSendPrivateMsg = "/IM/SendPrivateMsg";


    public static String appUserReport = "/App/userReport";
    public static String roomCanILive = "/room/canILive";
    public static String userUpdateInfo = "/mf/user/updateInfo";
    public static String roomUpdateAnnouncement = "/room/updateAnnouncement";
    public static String matchList = "/mf/match/list";
    public static String businessList = "/mf/business/list";
    public static String businessSendGift = "/mf/business/sendGift";



    public static String userRankList = "/user/rankList";
    public static String matchMyLove = "/mf/match/myLove";
    /**
     * The platform is part of the path itself rather than a query parameter, so this path always
     * requests the android value; the text, spelling included, is sent as written.
     */
    public static String appLatestVersionAndroid = "/app/getLastestVersion/platform/android";

    public static final String reportView = "/report/view";

    /**
     * Verification-code path for mobile binding. userMobileRegisterVCode and userMobileModifyVCode
     * carry a trailing 2 in their paths, while this one does not.
     */
    public static String userMobileBindVCode = "/user/getMobileBindVCode";
    public static String roomUserInfo = "/room/getUserInfo";
    public static String userMobileBind = "/user/mobileBind";
    public static final String roomReportScreen = "/room/reportScreen";
    public static String chatRoomSendGift = "/mf/chatRoom/sendGift";
    public static final String videoRecordUploadSign = "/videoRecord/getUploadSign";
    public static String userGalleryList = "/mf/user/galleryList";
    public static final String videoRecordList = "/videoRecord/videoList";
    public static final String videoRecordAppraise = "/videoRecord/appraise";
    public static final String videoRecordShareConfig = "/videoRecord/shareConfig";
    public static final String videoRecordUploadSuccess = "/videoRecord/uploadSuccess";
    public static final String videoRecordRemove = "/videoRecord/remove";
    /**
     * Dating paths mix non-final read paths with the final datingSaveVideo and datingVideoSign;
     * visitorDatingGallery and visitorDatingList live under /mf/visitor instead.
     */
    public static String datingSwitch = "/mf/dating/switch";
    public static String datingGallery = "/mf/dating/gallery";
    public static String visitorDatingGallery = "/mf/visitor/datingGallery";
    public static String datingRecommendList = "/mf/dating/recommendList";
    public static String datingInfo = "/mf/dating/info";
    public static String datingList = "/mf/dating/list";
    public static final String datingSaveVideo = "/mf/dating/saveVideo";
    public static final String datingVideoSign = "/mf/dating/videoSign";
    public static String roomUnsetAdmin = "/room/unsetAdmin";
    public static String roomSetAdmin = "/room/setAdmin";
    /**
     * The /mf form of momentSaveLegacy; momentPublish and momentSaveVideo are separate /mf moment
     * paths, not aliases of this one.
     */
    public static String momentSave = "/mf/moment/save";
    /**
     * Login paths stay under /user without /mf and use varied casing, such as WxLogin, QQLogin and
     * weiboLogin, each sent as written.
     */
    public static String userSmsLogin = "/user/smsLogin";
    public static String appReportDeviceId = "/app/reportDeviceId";
    public static String userSendLoginSms = "/user/sendLoginSms";
    public static final String userCostRank = "/user/costRank";
    public static String userWxLogin = "/user/WxLogin";
    public static String userJiguangMobileLogin = "/user/jiguangMobileLogin";
    public static String userCheckMobileVCode = "/user/checkMobileVCode";
    public static final String userCheckLoginMobileVCode = "/user/checkLoginMobileVCode";
    public static String userSendLockSms = "/user/sendLockSms";

    public static String indexConfig = "/mf/index/getConfig";

    public static String indexFocusActivity = "/index/focusActivity";

    public static String rewardGetRewards = "/mf/reward/getRewards";
    public static String rewardGoRewards = "/mf/reward/goRewards";

    public static final String appTimerPush = "/app/timerPush";
    public static String appShareReport = "/App/shareReport";
    /**
     * vcode paths form their own group, separate from the /user VCode paths for mobile binding and
     * registration.
     */
    public static String vcodeGetCode = "/vcode/getCode";
    public static String vcodeVerify = "/vcode/verifyCode";
    public static String indexLastGift = "/mf/index/getLastGift";
    /**
     * Uses a capital /User/ segment, while userWxLogin uses /user/; the two are different strings.
     */
    public static String userWxBind = "/User/wxBind";
    public static String resortPic = "/gallery/resortPic";
    public static String roomRequestLiveAddress = "/room/requestLiveAddress";
    public static String userLowkeyEnterSwitch = "/user/lowkeyEnterSwitch";
    /**
     * Same path as visitorUserInfo further down; both are non-final, so changing one does not
     * change the other.
     */
    public static String visitorProfile = "/mf/visitor/getUserInfo";
    public static final String chatDeal = "/chat/dealChat";
    public static String userAttentionMulti = "/user/attentionMulti";
    public static String imMessageUserInfo = "/IM/getMessageUserInfo";
    public static String userWeiboLogin = "/user/weiboLogin";
    public static String appFeedback = "/app/feedback";
    public static String userMobileRegister = "/user/mobileRegister";
    public static String userRegister = "/mf/user/register";
    /**
     * Besides building a URL, this string is read by CookieInterceptor, which strips the Cookie
     * header from any request whose path contains it. Because the field is not final, reassigning
     * it at runtime also changes which requests lose their cookies. For example,
     * "/user/getMobileRegisterVCode2" matches, and so would a longer path such as
     * "/user/getMobileRegisterVCode2x".
     */
    public static String userMobileRegisterVCode = "/user/getMobileRegisterVCode2";
    public static String userStatistics = "/mf/user/statistics";
    public static String userUploadAuthPic = "/mf/user/uploadAuthPic";
    public static String visitorDatingList = "/mf/visitor/datingList";
    public static String userSaveBaseInfo = "/mf/user/saveBaseInfo";
    /**
     * The capitalised "/User/GetMyInfoByColumn" is a different path from userGetInfoColumn, which
     * is "/mf/user/getInfoColumn".
     */
    public static final String userMyInfoByColumn = "/User/GetMyInfoByColumn";
    public static final String indexActivities = "/mf/index/getActivities";

    /**
     * chat paths without /mf, distinct from the /mf/chatRoom group that follows.
     */
    public static String chatConfig = "/chat/getConfig";
    public static String chatRandMatch = "/chat/randMatch";
    public static final String chatRecord = "/chat/chatRecord";
    public static final String chatHangUp = "/chat/hangUp";
    public static final String chatQueryInfo = "/chat/queryInfo";
    public static final String chatRecommend = "/chat/recommend";
    public static String chatLookingFor = "/chat/lookingFor";
    public static final String chatInvite = "/chat/inviteChat";
    public static String chatList = "/chat/list";
    public static String chatEditInfo = "/chat/editInfo";
    public static final String chatUnlock = "/chat/unlock";
    /**
     * chatRoom paths under /mf/chatRoom; a second block of chatRoom mic and red-package paths
     * appears further down near the business group.
     */
    public static final String chatRoomList = "/mf/chatRoom/list";
    public static String chatRoomStartVoiceRoom = "/mf/chatRoom/startVoiceRoom";
    public static String chatRoomCloseVoiceRoom = "/mf/chatRoom/closeVoiceRoom";
    public static String userGetInfoColumn = "/mf/user/getInfoColumn";
    public static String chatRoomChangeMicStatus = "/mf/chatRoom/changeMicStatus";
    public static String chatRoomEnterMicSeat = "/mf/chatRoom/enterMicSeat";
    public static String chatRoomLeaveMicSeat = "/mf/chatRoom/leaveMicSeat";
    public static String chatRoomKickMicSeat = "/mf/chatRoom/kickMicSeat";
    public static final String chatRoomInfo = "/mf/chatRoom/info";
    public static String chatRoomGiftList = "/mf/chatRoom/giftList";
    public static final String chatRoomJoinOrQuit = "/mf/chatRoom/joinOrQuit";
    public static final String chatRoomSendMsg = "/mf/chatRoom/sendMsg";
    public static final String chatRoomForbiddenWords = "/mf/chatRoom/forbiddenWords";
    public static String chatRoomStartPush = "/mf/chatRoom/startPush";
    public static final String chatRoomSendShareMsg = "/mf/chatRoom/sendShareMsg";
    public static String audioGalleryDelete = "/audioGallery/delete";
    public static String audioGallerySort = "/audioGallery/sort";
    public static String audioGalleryUpload = "/audioGallery/upload";
    public static final String modVoiceUpload = "/modVoice/upload";
    public static final String modVoiceDelete = "/modVoice/delete";
    public static final String userDisturb = "/user/disturb";
    public static final String userSetConfig = "/mf/user/setConfig";
    /**
     * One of several recharge payment paths; the variants below with Mf, Social and Vip suffixes
     * point at different URLs.
     */
    public static String rechargeAlipayApp = "/recharge/alipayApp";
    public static String rechargeWxpay = "/recharge/wxpay";
    public static final String momentSaveVideo = "/mf/moment/saveVideo";
    public static String loveStoryList = "/mf/loveStory/list";
    public static String loveStoryLike = "/mf/loveStory/like";
    public static String loveStorySave = "/mf/loveStory/save";
    public static String loveStoryDetail = "/mf/loveStory/detail";
    public static String loveStoryDelete = "/mf/loveStory/delete";
    /**
     * Sign paths under /user, apart from familySign, which uses "/mf/family/sign".
     */
    public static final String userIsSigned = "/user/isSigned";
    public static final String userAddBlack = "/user/addBlack";
    public static final String userRemoveBlack = "/user/remBlack";
    public static String loveStorySearchLover = "/mf/loveStory/searchLover";
    public static final String userSign = "/user/sign";
    public static final String userSignList = "/user/signList";
    public static final String userShowIntimacy = "/mf/user/showIntimacy";
    public static final String userShowAngel = "/mf/user/showAngel";
    public static final String userMyLocation = "/mf/user/myLocation";
    public static final String userReceivedGifts = "/mf/user/getReceivedGifts";
    public static String appReportTdDeviceInfo = "/app/reportTdDeviceInfo";
    public static String userLogin = "/user/login";
    /**
     * The path text reads reportJPushRegisterationId, spelled differently from the field name; the
     * string, not the name, is what gets sent.
     */
    public static String appReportJPushRegistrationId = "/app/reportJPushRegisterationId";
    public static final String appRedeemCode = "/app/redeemCode";
    public static String userQqLogin = "/user/QQLogin";
    /**
     * Effect paths under /effect; indexSenseTime further down uses "/index/senseTime", a different
     * path from effectSenseTime.
     */
    public static final String effectIndex = "/effect/index";
    public static final String effectSenseTime = "/effect/senseTime";
    public static String appMedalsConfig = "/app/getMedalsConfig";
    public static final String effectBoss = "/effect/boss";
    public static final String effectFaceu = "/effect/faceu";

    /**
     * Separate from userLogout: "/user/logOff" and "/user/logout" are different strings.
     */
    public static String userLogOff = "/user/logOff";
    public static final String userWatchHistory = "/user/watchHistory";
    public static final String userClearWatch = "/user/clearWatch";

    public static String userAlipayAuth = "/user/alipayUserAuth";
    public static String userAlipayAuthConf = "/user/alipayUserAuthConf";
    public static String fansDealMedal = "/fans/dealMedal";
    public static String fansList = "/fans/list";
    public static String fansMedalBg = "/fans/fansMedalBg";
    public static String fansRemind = "/fans/remind";
    public static String fansSetMedal = "/fans/setMedal";

    /**
     * Greet paths under /mf/greet; businessGreet and imSendGreetMsg elsewhere are routes under
     * other segments.
     */
    public static String greetSettings = "/mf/greet/getSettings";
    public static String greetAutoContent = "/mf/greet/getAutoGreetContent";
    public static String greetList = "/mf/greet/list";
    public static String greetDelete = "/mf/greet/del";
    public static String greetDeleteBatch = "/mf/greet/delBatchGreet";
    public static String greetUpdateAudioRemark = "/mf/greet/updateAudioRemark";
    public static final String greetAdd = "/mf/greet/add";


    public static String userLockAccount = "/user/lockAccount";

    /**
     * Field names in this block do not follow their paths: getDecryptionPhoto maps to
     * "/gallery/getGalleryByUid" and the picture fields map to /gallery paths, so look endpoints
     * up by path, not by name.
     */
    public static String getDecryptionPhoto = "/gallery/getGalleryByUid";
    public static String appVisitor = "/app/visitor";
    public static String deleteYoutubePicture = "/gallery/deletePic";
    public static String uploadYoutubePhoto = "/gallery/upload";
    public static final String momentVideoSign = "/mf/moment/videoSign";
    public static final String configGameListMenu = "/configCenter/gameListMenu";
    public static final String userGetExtraInfo = "/user/getUserExtraInfo";
    /**
     * Points at "/mf/videoMatch/match", the same segment as videoMatchCheck near the end.
     */
    public static String mxVibeMatch = "/mf/videoMatch/match";
    public static final String reportUserInfo = "/user/reportUserInfo";
    public static final String userOtherGetInfo = "/mf/user/otherGetInfo";

    /**
     * Family paths under /mf/family; only familyEditVoiceNotice, familyConfig and familyUpgrade
     * are non-final.
     */
    public static final String familyMembers = "/mf/family/members";
    public static String familyEditVoiceNotice = "/mf/family/editVoiceNotice";
    public static final String familySearch = "/mf/family/search";
    public static final String familyCanApply = "/mf/family/canApply";
    public static final String familyApply = "/mf/family/apply";
    public static String familyConfig = "/mf/family/config";
    public static final String familyApplyList = "/mf/family/applyList";
    public static final String familyProcApply = "/mf/family/procApply";
    public static final String familyKickMember = "/mf/family/kickMember";
    public static final String familyUpdateRole = "/mf/family/updateRole";
    public static final String familyChangeOwner = "/mf/family/changeOwner";
    public static final String familyDelete = "/mf/family/delete";
    public static final String familyInfo = "/mf/family/info";
    public static final String familyCanCreate = "/mf/family/canCreate";
    public static final String familyInvite = "/mf/family/invite";
    public static final String familyAcceptInvite = "/mf/family/acceptInvite";
    public static final String familyGuestExit = "/mf/family/guestExit";
    public static final String familySave = "/mf/family/save";
    public static final String familySign = "/mf/family/sign";
    public static final String familyPlaza = "/mf/family/plaza";
    public static final String familyRank = "/mf/family/rank";
    public static String familyUpgrade = "/mf/family/upgrade";

    /**
     * Moment lists in /mf and Legacy forms, followed by report paths for moments and replies in
     * both forms; all four report fields are non-final.
     */
    public static final String momentMoments = "/mf/moment/moments";
    public static final String momentMomentsLegacy = "/moment/moments";
    public static String momentReport = "/mf/moment/report";
    public static String momentReportLegacy = "/moment/report";
    public static String momentReplyReport = "/mf/momentReply/report";
    public static String momentReplyReportLegacy = "/momentReply/report";

    public static String businessConfig = "/mf/business/config";
    public static String businessNextPageUser = "/mf/business/nextPageUser";
    public static final String businessEmoSearch = "/mf/business/emoSearch";
    public static final String businessHotEmo = "/mf/business/hotEmo";
    public static String businessAutoGreetAuth = "/mf/business/autoGreetAuth";
    public static String businessReceiveRedPacket = "/mf/business/receiveRedPacket";
    public static String businessActivity = "/mf/business/activity";
    public static String businessHeartRecommend = "/mf/business/heartRecommend";
    public static String businessGreetRecommend = "/mf/business/greetRecommend";
    /**
     * Holds the same string as the non-final businessSendGift. This one is final, so it keeps
     * "/mf/business/sendGift" even if businessSendGift is reassigned.
     */
    public static final String businessSendGiftPath = "/mf/business/sendGift";

    public static String chatRoomMicPos = "/mf/chatRoom/micPos";
    public static String chatRoomMuteMicSeat = "/mf/chatRoom/muteMicSeat";
    public static final String chatRoomCheckBanStatus = "/mf/chatRoom/checkBanStatus";
    public static final String chatRoomCheck = "/mf/chatRoom/check";
    public static final String chatRoomMembers = "/mf/chatRoom/members";
    public static final String chatRoomSendAnimation = "/mf/chatRoom/sendAnimation";
    public static String chatRoomOpenRedPackage = "/mf/chatRoom/openRedPackage";

    /**
     * The path segment reads audoConnect while the field name says AutoConnect; the string is what
     * is sent.
     */
    public static final String socialRoomAudioAutoConnect = "/socialRoomAudio/audoConnect";
    public static String privateRoomInvite = "/privateRoom/invite";

    /**
     * Of these, rechargeWxpayMf, rechargeAlipayAppMf, rechargeWxpayVip, rechargeAlipayVip and
     * rechargeCheck carry the /mf prefix, and the rest do not.
     */
    public static String rechargeWxpayMf = "/mf/recharge/wxpayMf";
    public static String rechargeAlipayAppMf = "/mf/recharge/alipayAppMf";
    public static String rechargeWxpaySocial = "/recharge/wxpaySocial";
    public static String rechargeWxpayVip = "/mf/recharge/wxpayVip";
    public static String rechargeQqWalletPay = "/recharge/qqWalletPay";
    public static String rechargeAlipayVip = "/mf/recharge/alipayVip";
    public static String rechargeCheck = "/mf/recharge/check";
    public static String rechargeAlipayAppSocial = "/recharge/alipayAppSocial";
    public static String rechargeYunzhiApp = "/recharge/yunzhiApp";

    public static String roomSendedFansGiftInfo = "/room/GetSendedFansGiftInfo";
    public static String roomExtraInfo = "/room/getExtraInfo";
    public static String roomOpenBox = "/room/openBox";
    public static String roomBroadcast = "/room/broadcast";
    public static String roomSearchRooms = "/room/searchRooms";
    public static String roomRankList = "/room/getRoomRankList";
    public static final String roomSlideUpOrDown = "/room/slideUpOrDown";
    public static String roomAttRec = "/room/getAttRec";
    public static String roomAdmins = "/room/getAdmins";
    public static String roomTitles = "/room/titles";
    public static String roomGuardGifts = "/room/getGuardGifts";
    public static String verifyRooms = "/verify/getRooms";

    /**
     * roomV5 paths repeat action names found under /room and /socialRoom, such as getInfo,
     * getExtraInfo, getGifts and getActivities, under the /roomV5 segment; each is a distinct URL.
     */
    public static final String roomV5IsPlaying = "/roomV5/isPlaying";
    public static String roomV5UpdateWhisper = "/roomV5/updateWhisper";
    public static String roomV5Info = "/roomV5/getInfo";
    public static String roomV5ExtraInfo = "/roomV5/getExtraInfo";
    public static String roomV5Weapons = "/roomV5/getWeapons";
    public static String roomV5Gifts = "/roomV5/getGifts";
    public static String roomV5Activities = "/roomV5/getActivities";
    public static String roomV5Config = "/roomV5/getConfig";
    public static final String roomV5SendMsg = "/roomV5/sendMsg";

    /**
     * audioPlaza paths are final except audioPlazaUpdateInfo, which can be reassigned.
     */
    public static final String audioPlazaListData = "/audioPlaza/listData";
    public static final String audioPlazaTypeDict = "/audioPlaza/typeDict";
    public static final String audioPlazaApply = "/audioPlaza/apply";
    public static final String audioPlazaUserInfo = "/audioPlaza/getUserInfo";
    public static final String audioPlazaIsPlaying = "/audioPlaza/isPlaying";
    public static final String audioPlazaPlayAudio = "/audioPlaza/playAudio";
    public static final String audioPlazaTemplates = "/audioPlaza/templates";
    public static String audioPlazaUpdateInfo = "/audioPlaza/updateInfo";

    /**
     * More user paths, some with /mf. userUpdateInfoLegacy drops the /mf of userUpdateInfo, and
     * userMobileModifyVCode carries the trailing 2 like userMobileRegisterVCode.
     */
    public static String userLevelRank = "/user/getLevelRank";
    public static String userEditInfo = "/mf/user/editInfo";
    public static String userUpdateInfoLegacy = "/user/updateInfo";
    public static final String userMobileModifyVCode = "/user/getMobileModifyVCode2";
    public static final String userSearch = "/mf/user/search";
    public static String userModifyPassword = "/user/modifyPassword";
    public static final String userIntimacyList = "/mf/user/intimacyList";
    public static String userHuaweiLogin = "/user/huaweiLogin";
    public static final String userFollowMsg = "/user/followMsg";
    public static final String userAngelList = "/mf/user/angelList";
    /**
     * Same string as userProfileInfo; the two fields are independent, so a change to one does not
     * reach the other.
     */
    public static String userMyInfo = "/mf/user/getMyInfo";
    public static String userAddRemark = "/mf/user/addRemark";
    public static final String userNicknameList = "/mf/user/nicknameList";
    public static String userRecordMobile = "/user/recordMobile";
    public static final String userAudioTemplate = "/mf/user/getAudioTemplate";
    public static final String userSaveAudio = "/mf/user/saveAudio";
    public static String userPackageInfo = "/userPackage/getPackageInfo";

    public static final String appReportVideoSign = "/app/reportVideoSign";
    public static final String visitorReceivedGifts = "/mf/visitor/getReceivedGifts";
    /**
     * Shares "/mf/visitor/getUserInfo" with visitorProfile.
     */
    public static String visitorUserInfo = "/mf/visitor/getUserInfo";
    public static final String indexSenseTime = "/index/senseTime";
    public static String datingConfig = "/mf/dating/getConfig";
    public static final String callUserInfo = "/mf/call/getUserInfo";
    public static final String messageIntimacy = "/mf/message/getIntimacy";
    public static String videoMatchCheck = "/mf/videoMatch/checkMatch";
    public static String guardModeratorGuards = "/guard/getModeratorGuards";
    /** The profiles of several users by uid (param ids). */
    public static String globalConfigUserUrl = "/globalConfig/getUserInfo";

}
