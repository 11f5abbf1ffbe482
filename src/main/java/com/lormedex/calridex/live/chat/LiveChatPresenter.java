/*
 * Turns live-room socket events and EventBus events into chat lines on a SocialChatContract.View.
 * start registers the presenter with EventBus and with the MessageManager for every name in
 * eventNames. onMessage then checks the Result error code and routes each event name to a show
 * method, which asks the view to build a span and display it. A room config event schedules timed
 * notices on a Handler; each notice bumps readyCount, and the config's queued chat messages are
 * released when that count reaches three. destroy undoes both registrations and drops callbacks
 * still waiting on the Handler.
 */
package com.lormedex.calridex.live.chat;

import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.OnBanBean;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.OnSetAdminBean;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.model.OnTiBean;
import com.lormedex.calridex.live.model.OnTiModeratorBean;
import com.lormedex.calridex.live.model.OnUnBanBean;
import com.lormedex.calridex.live.model.OnUnSetAdminBean;
import com.lormedex.calridex.live.model.OnUserAttentionBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.live.model.SetCtrlAdminBean;
import com.lormedex.calridex.live.model.SocialLiveConfig;
import com.lormedex.calridex.live.model.UnSetCtrlAdminBean;
import com.lormedex.calridex.live.model.UserLevelUpBean;
import com.lormedex.calridex.live.model.WebSocketErrorBean;
import com.lormedex.calridex.live.model.event.LiveRoomConfigEvent;
import com.lormedex.calridex.live.model.event.UserLevelChangeEvent;
import com.lormedex.calridex.text.AddressCipher;
import com.lormedex.calridex.social.chat.SocialChatContract;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.utils.Utils;
import app.logging.ImLog;
import com.gj.basemodule.api.JsonMapUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.JsonUtils;

/**
 * One instance serves one view. The host flag set here is never changed later, so it decides for
 * the presenter's whole life whether the new-user mark on beans is kept or cleared.
 */
public class LiveChatPresenter implements SocialChatContract.Presenter, MessageListener {

    /**
     * Log tag passed to every ImLog call in this class.
     */
    private static final String TAG = "b";
    /**
     * Taken from MessageCenter in the constructor, so it is set before start or destroy can use
     * it; both of those pass it the same eventNames array.
     */
    MessageManager messageManager;

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * creates the presenter; the delayed room notices run on that thread.
     */
    private Handler handler;
    private SocialChatContract.View view;
    /**
     * When false, onLogin, chat and gift beans have isNew cleared before the view builds them, and
     * attention notices get isNew only when this is true.
     */
    private boolean host;
    /** 就绪消息个数 **/
    private int readyCount;
    /** 待显示的消息 **/
    private List<OnSendMsgBean> pendingMessages;

    /**
     * The same array is passed to register in start and to unregister in destroy, so a name added
     * here is both subscribed and released; onMessage only reacts to names it has a branch for.
     */
    private final String[] eventNames = new String[]{
            "onSendMsg",
            "onPkPunish",
            "ON_WEBSOCKET_ERROR",
            "onLogin",
            "onSystemMsg",
            "onUserLevelIncrease",
            "onUserLevelUp",
            "onSendGift",
            "onUserAttention",
            "onUserShare",
            "onBan",
            "onUnBan",
            "onSetAdmin",
            "onUnsetAdmin",
            "onTi",
            "onTiModerator",
            "onSysMessage",
            "onSendFlower",
            "setCtrlAdmin",
            "unsetCtrlAdmin",
            "onFirstSendFlower",
    };

    /**
     * Must run on a thread that has a Looper, because new Handler() without arguments needs one.
     * The view and host flag are stored before the message manager is fetched.
     */
    public LiveChatPresenter(SocialChatContract.View view, boolean host) {
        handler = new Handler();
        this.view = view;
        this.host = host;
        initMessageManager();
    }

    private void initMessageManager() {
        messageManager = MessageCenter.getManager();
    }

    /**
     * Runs from a Handler callback posted by roomConfigEvent. The entry value is the notice text.
     * After it is shown, readyCount is raised and flushPendingMessages is called again, so the
     * third notice to fire is what releases any queued chat messages.
     */
    private void showDelayedMessage(Map.Entry entry) {
        SpannableString string = view.buildPlainText((String) entry.getValue());
        view.showMessage(string);
        readyCount++;
        flushPendingMessages();
    }

    private void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * A ban notice is filled with AppConfig banTime divided by 3600, so a banTime of 7200 gives 2.
     * An unban uses a fixed string. Either text goes to view.showNotice, not to the chat list.
     */
    private void showBanResult(boolean isBan) {
        String message;
        if (isBan) {
            message = AppUtils.getFormatString(R.string.ban_by_admin, AppConfig.getInstance().banTime / 3600);
        } else {
            message = AppUtils.getString(R.string.unban_by_admin);
        }
        view.showNotice(message);
    }

    /**
     * Needs readyCount to equal exactly 3 and a non-empty list. For example, setPendingMessages
     * with two beans while readyCount is 1 only stores them; the count goes to 2 and then 3 as
     * delayed notices fire, and at 3 both beans are shown in order and the list is set to null so
     * they are not shown twice.
     */
    public void flushPendingMessages() {
        // 第 3 条延时消息显示后再显示待显示的消息
        if (readyCount == 3 && pendingMessages != null && pendingMessages.size() != 0) {
            for (OnSendMsgBean pendingMessage : pendingMessages) {
                showChatMessage(pendingMessage);
            }
            pendingMessages = null;
        }
    }

    /**
     * A type of "-1" or a set lowKeyEnter flag shows nothing. Any other login is built with the "
     * 来了" suffix and inserted at index 1 through showMessageAt, rather than appended like the
     * other messages.
     */
    public void showEnterMessage(OnLoginBean bean) {
        if (!"-1".equals(bean.type)) {
            if (Utils.getBooleanFlag(bean.lowKeyEnter)) {
                return;
            }
            if (!host) {
                bean.isNew = false;
            }
            SpannableStringBuilder msg = view.buildLoginMessage(bean, " 来了");
            view.showMessageAt(msg, 1);
        }
    }

    /**
     * The banned user's uid and nickname lead the tip, and the operator nickname follows the
     * by_admin text. The extra ban-result notice is shown only when the banned uid equals the
     * current user's id.
     */
    public void showBanMessage(String remoteUID, String remoteNickname, String banUID, String banNickname, String expires) {
        ImLog.log(TAG, "onBan -----operatorUid ：" + remoteUID, true);

        SpannableStringBuilder msg = view.buildEnterRoomTip(banUID, banNickname, null, null, AppUtils.getString(R.string.by_admin), remoteNickname, AppUtils.getString(R.string.ban_tip_1));
        view.showMessage(msg);
        if (UserInfoConfig.getInstance().id.equals(banUID)) {
            showBanResult(true);
        }
    }

    /**
     * View building runs inside its own try, so a failure there is logged and the latency step
     * below still runs for the same bean.
     */
    public void showChatMessage(OnSendMsgBean bean) {
        try {
            int fromLevel = bean.fromLevel;
            if (!host) {
                bean.isNew = false;
            }
            SpannableStringBuilder message;
            // Senders at level 17 or higher get the first buildSendMessage argument as true; for
            // example, level 16 gives false and level 17 gives true.
            if (fromLevel >= 17) {
                message = view.buildSendMessage(true, bean);
            } else {
                message = view.buildSendMessage(false, bean);
            }
            view.showMessage(message);
        } catch (Exception e) {
            ImLog.error(TAG, e);
        }
        // The uid is the text before the first underscore of msgId. Latency is recorded only when
        // that uid is the current user's own id.
        if (!AddressCipher.isEmpty(bean.msgId)) {
            //消息id:uid_奇葩时间

            String from_uid = bean.msgId.substring(0, bean.msgId.indexOf("_"));
            ImLog.debug(TAG, "onChatMsg  uid :" + from_uid);
            // 统计自己发送消息的延迟
            if (from_uid.equals(UserInfoConfig.getInstance().id)) {
                try {
                    // The digits after the first underscore are read as a millisecond time. For
                    // example, msgId "42_1000" read at a clock time of 1250 reports 250 under
                    // "sendMsg" and "messageLatency". Text that does not parse is dropped
                    // silently.
                    long msgTime = Long.valueOf(bean.msgId.substring(bean.msgId.indexOf("_") + 1, bean.msgId.length()));
                    ImLog.debug(TAG, "onChatMsg  time :" + msgTime);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - msgTime, "sendMsg", "messageLatency");
                } catch (Exception e) {

                }
            }

        }

    }

    /**
     * Call once before events are expected; EventBus subscriptions (netWorkChange,
     * roomConfigEvent) and socket events both start flowing from here.
     */
    @Override
    public void start() {
        EventBus.getDefault().register(this);
        messageManager.register(eventNames, this);
    }

    /**
     * Unregisters from EventBus only if registered, so calling it without start is tolerated
     * there. Removing all Handler callbacks stops room notices that are still waiting from
     * reaching the view after teardown.
     */
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
        messageManager.unregister(eventNames, this);
    }

    /**
     * Null events or bodies are ignored. The body must be a Result, because errno is read from it
     * before any branch on eventName.
     */
    @Override
    public void onMessage(MessageEvent baseMessageEvent) {
        if (baseMessageEvent == null) {
            return;
        }
        if (baseMessageEvent.body == null) {
            return;
        }
        Result result = (Result) baseMessageEvent.body;
        // Errno "-100" marks the user as logged out in UserPrefs and shows nothing.
        if ("-100".equals(result.errno)) {
            UserPrefs.getInstance().setLogged(false);
            return;
        }
        // Any other non-"0" errno shows the server's msg as a chat line and skips the dispatch
        // below.
        if (!"0".equals(result.errno)) {
            view.showMessage(view.buildSpannedText(result.msg));
            return;
        }

        // The "data" object is parsed from the raw json for the JSON-based branches. On a
        // JSONException it stays null and only the stack trace is printed; showJsonSystemMessage
        // returns early on null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(baseMessageEvent.json).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("onSendMsg".equals(baseMessageEvent.eventName)) {
            Object data = ((ResultBean) baseMessageEvent.body).data;
            if (data == null) {
                return;
            }
            OnSendMsgBean bean = (OnSendMsgBean) data;
            ImLog.debug(TAG, "ON_SEND_MSG onSendMsgBean --- :" + bean.toString());
            showChatMessage(bean);
        } else if ("onPkPunish".equals(baseMessageEvent.eventName)) {
            showPkPunish((OnPKPunish) ((ResultBean) baseMessageEvent.body).data);
        } else if ("ON_WEBSOCKET_ERROR".equals(baseMessageEvent.eventName)) {
            WebSocketErrorBean errorBean = (WebSocketErrorBean) baseMessageEvent.body;
            view.showMessage(view.buildSpannedText(errorBean.errorMessage));
        } else if ("onLogin".equals(baseMessageEvent.eventName)) {
            ResultBean resultBean = (ResultBean) baseMessageEvent.body;
            if (resultBean.data == null) {
                return;
            }
            // Appending an empty string makes the "-1" check work whatever the type field holds;
            // showEnterMessage repeats the same filter for direct callers.
            if ("-1".equals(((OnLoginBean) resultBean.data).type + "")) {
                return;
            }
            showEnterMessage((OnLoginBean) resultBean.data);
        } else if ("onSystemMsg".equals(baseMessageEvent.eventName)) {
            showJsonSystemMessage(jsonObject);
        } else if ("onUserLevelIncrease".equals(baseMessageEvent.eventName)) {
            showLevelIncreaseMessage(jsonObject);
        } else if ("onUserLevelUp".equals(baseMessageEvent.eventName)) {
            ResultBean resultBean = (ResultBean) baseMessageEvent.body;
            // The level is stored and a UserLevelChangeEvent is posted only when the event's uid
            // is non-empty and equals the current user's id.
            if (!TextUtils.isEmpty(((UserLevelUpBean) resultBean.data).uid) && ((UserLevelUpBean) resultBean.data).uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = ((UserLevelUpBean) resultBean.data).level;
                EventBus.getDefault().post(new UserLevelChangeEvent());
            }
        } else if ("onSendGift".equals(baseMessageEvent.eventName)) {
            Object data = ((ResultBean) baseMessageEvent.body).data;
            if (data == null) {
                return;
            }
            showGiftMessage((OnSendGifBean) data);
        } else if ("onUserAttention".equals(baseMessageEvent.eventName)) {
            Object data = ((ResultBean) baseMessageEvent.body).data;
            if (data == null) {
                return;
            }
            OnUserAttentionBean attnBean = (OnUserAttentionBean) data;
            // The isNew mark is kept only on the host side, and medals are serialized to JSON text
            // before they are passed on.
            showAttentionMessage(host && attnBean.isNew, attnBean.uId, attnBean.nickName, attnBean.level + "", attnBean.type + "",
                    JsonUtils.getInstance().toJson(attnBean.medals), attnBean.guardType + "", attnBean.familyMedal);
        } else if ("onUserShare".equals(baseMessageEvent.eventName)) {
            Object data = ((ResultBean) baseMessageEvent.body).data;
            if (data == null) {
                return;
            }
            showShareMessage((OnUserShareBean) data);
        } else if ("onBan".equals(baseMessageEvent.eventName)) {
            Object data = ((ResultBean) baseMessageEvent.body).data;
            if (data == null) {
                return;
            }
            OnBanBean banBean = (OnBanBean) data;
            showBanMessage(banBean.operatorUid, banBean.operatorNickName, banBean.banUid, banBean.banNickName, banBean.expires);
        } else if ("onUnBan".equals(baseMessageEvent.eventName)) {
            Object data = ((ResultBean) baseMessageEvent.body).data;
            if (data == null) {
                return;
            }
            OnUnBanBean unBanBean = (OnUnBanBean) data;
            showUnBanMessage(unBanBean.operatorUid, unBanBean.operatorNickName, unBanBean.unBanUid, unBanBean.unBanNickName);
        } else if ("onSetAdmin".equals(baseMessageEvent.eventName)) {
            Object data = ((ResultBean) baseMessageEvent.body).data;
            if (data == null) {
                return;
            }
            OnSetAdminBean setAdminBean = (OnSetAdminBean) data;
            showSetAdminMessage(setAdminBean.operatorUid, setAdminBean.operatorNickName, setAdminBean.setAdminUid, setAdminBean.setAdminNickName);
        } else if ("onUnsetAdmin".equals(baseMessageEvent.eventName)) {
            Object data = ((ResultBean) baseMessageEvent.body).data;
            if (data == null) {
                return;
            }
            OnUnSetAdminBean unSetAdminBean = (OnUnSetAdminBean) data;
            showUnsetAdminMessage(unSetAdminBean.operatorUid, unSetAdminBean.operatorNickName, unSetAdminBean.unSetAdminUid, unSetAdminBean.unsetAdminNickName);
        } else if ("onTi".equals(baseMessageEvent.eventName)) {
            Object data = ((ResultBean) baseMessageEvent.body).data;
            if (data == null) {
                return;
            }
            OnTiBean tiBean = (OnTiBean) data;
            showTiMessage(tiBean.operatorUid, tiBean.operatorNickName, tiBean.tiUid, tiBean.tiNickName);
        } else if ("onTiModerator".equals(baseMessageEvent.eventName)) {
            Object data = ((ResultBean) baseMessageEvent.body).data;
            if (data == null) {
                return;
            }
            showTiModeratorMessage(((OnTiModeratorBean) data).msg);
        } else if ("onSysMessage".equals(baseMessageEvent.eventName)) {
            // data may be null here; showSysMessage returns when it is.
            OnSysMessageBean sysMessageBean = ((OnSysMessageBean) ((ResultBean) baseMessageEvent.body).data);
            showSysMessage(sysMessageBean);
        } else if ("setCtrlAdmin".equals(baseMessageEvent.eventName)) {
            SetCtrlAdminBean setCtrlAdminBean = (SetCtrlAdminBean) ((ResultBean) baseMessageEvent.body).data;
            showSetControlMessage(setCtrlAdminBean.uid, setCtrlAdminBean.nickname);
        } else if ("unsetCtrlAdmin".equals(baseMessageEvent.eventName)) {
            UnSetCtrlAdminBean unsetCtrlAdminBean = (UnSetCtrlAdminBean) ((ResultBean) baseMessageEvent.body).data;
            showUnsetControlMessage(unsetCtrlAdminBean.uid, unsetCtrlAdminBean.nickname);
        }
    }

    /**
     * Only punish events of type 1 produce a chat line; other types are ignored.
     */
    public void showPkPunish(OnPKPunish pkPunish) {
        if (pkPunish.type == 1) {
            view.showMessage(view.buildPlainText(pkPunish.msg));
        }
    }

    /**
     * The SVGA effect field is only logged; the view builds the line from the whole bean.
     */
    public void showGiftMessage(OnSendGifBean bean) {
        ImLog.log(TAG, "onSendGift-------androidEffect : " + bean.androidSvgaEffect, true);
        if (!host) {
            bean.isNew = false;
        }
        SpannableStringBuilder msg = view.buildGiftMessage(bean);
        view.showMessage(msg);
    }

    /**
     * The line names the new admin, and its text is the setadmin_tip format filled with the anchor
     * string; the operator uid is only logged.
     */
    public void showSetAdminMessage(String operatorUid, String operatorNickname, String setAdminUid, String setAdminNickname) {
        ImLog.log(TAG, "onSetAdmin -----operatorUid ："+operatorUid, true);
        SpannableStringBuilder msg = view.buildRoomEnterMessage(false, setAdminUid,setAdminNickname,null,null,
                String.format(AppUtils.getString(R.string.setadmin_tip), AppUtils.getString(R.string.anchor)));
        view.showMessage(msg);
    }

    /**
     * Uses a fixed setControl_tip text, with no format arguments, after the user's uid and
     * nickname.
     */
    public void showSetControlMessage(String setAdminUid, String setAdminNickname) {
        SpannableStringBuilder msg = view.buildRoomEnterMessage(false, setAdminUid, setAdminNickname, null, null,
                AppUtils.getString(R.string.setControl_tip));
        view.showMessage(msg);
    }

    public void showSysMessage(OnSysMessageBean bean) {
        if (bean == null) {
            return;
        }
        SpannableString string = view.buildPlainText(bean.msg);
        view.showMessage(string);
    }

    /**
     * optString returns an empty string for a missing key, so a bean with no "type" goes to a chat
     * line. Type "1" goes to showError instead.
     */
    public void showJsonSystemMessage(final JSONObject bean) {
        if (bean == null) {
            return;
        }
        if ("1".equals(bean.optString("type"))) {
            view.showError(bean.optString("msg"));
        } else {
            view.showMessage(view.buildPlainText(bean.optString("msg")));
        }
    }

    /**
     * The removed user leads the line, and the operator nickname is filled into the ti_room
     * format.
     */
    public void showTiMessage(String operatorUid, String operatorNickname, String tiUid, String tiNickname) {
        ImLog.log(TAG, "onTi -----tiNickname ："+tiNickname, true);
        SpannableStringBuilder msg = view.buildRoomEnterMessage(false, tiUid, tiNickname, null, null,
                String.format(AppUtils.getString(R.string.ti_room), operatorNickname));
        view.showMessage(msg);
    }

    /**
     * Unlike the plain-text system messages, this text goes through buildSpannedText.
     */
    public void showTiModeratorMessage(String msg) {
        ImLog.log(TAG, "onTiModerator -----msg ："+msg, true);
       view.showMessage(view.buildSpannedText(msg));
    }

    /**
     * Same layout as showBanMessage with the unban tip. The unban notice is shown only to the user
     * who was unbanned.
     */
    public void showUnBanMessage(String remoteUID, String remoteNickname, String unBanUID, String unBanNickname) {
        ImLog.log(TAG, "onUnBan -----operatorUid ："+remoteUID, true);

        SpannableStringBuilder msg = view.buildEnterRoomTip(unBanUID, unBanNickname, null, null, AppUtils.getString(R.string.by_admin), remoteNickname, AppUtils.getString(R.string.unban_tip_1));

        view.showMessage(msg);
        if (UserInfoConfig.getInstance().id.equals(unBanUID)) {
            showBanResult(false);
        }
    }

    /**
     * Mirrors showSetAdminMessage with the unsetadmin_tip format; the operator uid is only logged.
     */
    public void showUnsetAdminMessage(String remoteUID, String operatorNickname, String unSetAdminUID, String unsetAdminNickname) {
        ImLog.log(TAG, "onUnsetAdmin -----operatorUid ："+remoteUID, true);
        SpannableStringBuilder msg = view.buildRoomEnterMessage(false, unSetAdminUID, unsetAdminNickname,null,null,
                String.format(AppUtils.getString(R.string.unsetadmin_tip), AppUtils.getString(R.string.anchor)));
        view.showMessage(msg);
    }

    public void showUnsetControlMessage(String setAdminUid, String setAdminNickname) {
        SpannableStringBuilder msg = view.buildRoomEnterMessage(false, setAdminUid, setAdminNickname,null,null,
                AppUtils.getString(R.string.unsetControl_tip));
        view.showMessage(msg);
    }

    /**
     * The view receives type ahead of level, the same order that showShareMessage uses. The
     * moderator level and fans medal slots are passed as null.
     */
    public void showAttentionMessage(boolean isNew, String uId, String nickName,String level,  String type, String medals, String guardType, String familyMedal) {

        SpannableStringBuilder msg = view.buildFullNoticeMessage(isNew,uId,nickName,type,level,familyMedal," 关注了主播",medals,null,guardType,null);
        view.showMessage(msg);
    }

    /**
     * The chat line is built before the level is stored. When the uid is the current user, the
     * level text is parsed into UserInfoConfig; text that is not an integer leaves the stored
     * level unchanged.
     */
    public void showLevelIncreaseMessage(JSONObject jsonObject) {
        SpannableStringBuilder msg = view.buildSystemNotice(jsonObject.optString("uid"),jsonObject.optString("nickname"),null,jsonObject.optString("level"));
                view.showMessage(msg);
        try {
            if (jsonObject.optString("uid").equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = Integer.parseInt(jsonObject.optString("level"));
            }
        } catch (Exception e) {

        }
    }


    /**
     * Always built with isNew false. A moderatorLevel of 0 is passed as null, while any other
     * value becomes text (3 becomes "3"). Medals are serialized to JSON.
     */
    public void showShareMessage(OnUserShareBean onUserShareBean) {

        SpannableStringBuilder msg = view.buildFullNoticeMessage(
                false,
                onUserShareBean.uId,
                onUserShareBean.nickName,
                onUserShareBean.type,
                onUserShareBean.level + "",
                onUserShareBean.familyMedal,
                " 分享了这个直播间",
                JsonUtils.getInstance().toJson(onUserShareBean.medals),
                onUserShareBean.moderatorLevel == 0 ? null : onUserShareBean.moderatorLevel + "",
                onUserShareBean.guardType + "",
                onUserShareBean.fansMedal
        );
        view.showMessage(msg);
    }

    /**
     * Replaces any list still waiting and tries to flush at once, which only shows the messages if
     * three delayed notices have already fired.
     */
    public void setPendingMessages(List<OnSendMsgBean> pendingMessages) {
        this.pendingMessages = pendingMessages;
        flushPendingMessages();
    }

    /**
     * Delivered on the main thread, so the view can be updated directly. Type 1 uses the same
     * string resource for the toast and the chat line; other types show nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorkChange(NetWorkChangeManger.NetWorkChangeEvent event) {
        int net = event.netType;
        // Net type 1 shows a toast and a chat line. Type 3 shows a chat line.
        if (net == 1) {
            int tipTextResId = R.string.network_2G_msg_2;
            AppUtils.showToast(tipTextResId);
            view.showMessage(view.buildSpannedText(AppUtils.getString(tipTextResId)));
        } else if (net == 3) {
            view.showMessage(view.buildSpannedText("网络不给力"));
        }
    }

    /**
     * 处理房间相关的配置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomConfigEvent(LiveRoomConfigEvent event) {
        // The config is cast to SocialLiveConfig, and its messages map is round-tripped through
        // JSON into String keys and values.
        SocialLiveConfig config = (SocialLiveConfig) event.config;
        try {
            String messages = JsonUtils.getInstance().toJson(config.messages);
            Map<String, String> entries = JsonMapUtils.toMap(messages);
            for (Map.Entry entry : entries.entrySet()) {
                // Each key is a delay in seconds; for example, key "5" posts that entry 5000 ms
                // later. A key that does not parse throws into the catch, so later entries are not
                // posted while earlier ones still run.
                postDelayed(() -> showDelayedMessage(entry), Long.valueOf((String) entry.getKey()) * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the queued chat list is still stored even if scheduling the
        // notices failed.
        setPendingMessages(config.msgList);
    }


}
