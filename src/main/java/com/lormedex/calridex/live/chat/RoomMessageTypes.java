/*
 * Maps each room-message name to the bean class that MessageManager reads its data into. The table
 * is filled only by register, which must run before messages with these names arrive for their
 * data to land in these beans. The class holds no state of its own.
 */
package com.lormedex.calridex.live.chat;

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
import com.lormedex.calridex.live.model.UnSetCtrlAdminBean;
import com.lormedex.calridex.live.model.UserLevelUpBean;

import tv.zenlemex.core.message.MessageManager;

/** The bean each room message's data is read into before LiveChatPresenter gets it. */
public final class RoomMessageTypes {
    /**
     * The constructor is private because only the static register is meant to be used.
     */
    private RoomMessageTypes() {
    }

    /**
     * The keys and class names are not spelled alike. onUnsetAdmin maps to OnUnSetAdminBean,
     * onSendGift to OnSendGifBean, and onPkPunish to OnPKPunish, while setCtrlAdmin and
     * unsetCtrlAdmin have no "on" prefix. When adding a type, copy the message name exactly as it
     * arrives.
     */
    public static void register() {
        MessageManager.registerDataType("onSendMsg", OnSendMsgBean.class);
        MessageManager.registerDataType("onPkPunish", OnPKPunish.class);
        MessageManager.registerDataType("onLogin", OnLoginBean.class);
        MessageManager.registerDataType("onUserLevelUp", UserLevelUpBean.class);
        MessageManager.registerDataType("onSendGift", OnSendGifBean.class);
        MessageManager.registerDataType("onUserAttention", OnUserAttentionBean.class);
        MessageManager.registerDataType("onUserShare", OnUserShareBean.class);
        MessageManager.registerDataType("onBan", OnBanBean.class);
        MessageManager.registerDataType("onUnBan", OnUnBanBean.class);
        MessageManager.registerDataType("onSetAdmin", OnSetAdminBean.class);
        MessageManager.registerDataType("onUnsetAdmin", OnUnSetAdminBean.class);
        MessageManager.registerDataType("onTi", OnTiBean.class);
        MessageManager.registerDataType("onTiModerator", OnTiModeratorBean.class);
        MessageManager.registerDataType("onSysMessage", OnSysMessageBean.class);
        MessageManager.registerDataType("setCtrlAdmin", SetCtrlAdminBean.class);
        MessageManager.registerDataType("unsetCtrlAdmin", UnSetCtrlAdminBean.class);
    }
}
