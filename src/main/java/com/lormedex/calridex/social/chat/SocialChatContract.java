package com.lormedex.calridex.social.chat;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * Pairs the chat view with its presenter. The Presenter adds nothing beyond BasePresenter.
 */
public interface SocialChatContract {
    /**
     * The build methods return styled text. showMessage and showMessageAt are the calls that
     * display it, the latter at a given list position. colorConfig is passed through as given to
     * each builder that takes it.
     */
    interface View extends BaseView<Presenter> {
        SpannableStringBuilder buildSystemNotice(String guanfang, String tempName, String content, String colorConfig);

        SpannableString buildSpannedText(CharSequence text);

        SpannableStringBuilder appendMessage(CharSequence message, String colorConfig);

        SpannableStringBuilder buildEnterRoomTip(String flagUrl, String levelUrl, String identityUrl, String levelAndName, String enterMessage, String colorConfig, String enterEffect);

        void showMessageAt(CharSequence message, int position);

        SpannableStringBuilder buildRoomEnterMessage(boolean onlyConsumer, String levelUrl, String identityUrl, String name, String enterMessage, String colorConfig);

        SpannableStringBuilder buildLoginMessage(OnLoginBean data, String colorConfig);

        SpannableStringBuilder buildFullNoticeMessage(boolean onlyConsumer, String levelUrl, String identityUrl, String name, String address, String giftIcon, String count, String username, String guanfang, String content, String colorConfig);

        SpannableStringBuilder buildGiftMessage(OnSendGifBean data);

        SpannableStringBuilder buildSendMessage(boolean onlyConsumer, OnSendMsgBean data);

        void showMessage(CharSequence message);

        void showError(String content);

        void showNotice(String content);

        SpannableString buildPlainText(String name);
    }

    interface Presenter extends BasePresenter {

    }
}
