/*
 * Declares the contract between the social chat screen and its presenter: the View builds styled
 * chat lines from room events and displays them, and is bound to its Presenter through BaseView's
 * type parameter.
 */
package com.lormedex.calridex.social.chat;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface SocialChatContract {
    /**
     * The build methods return styled text. showMessage and showMessageAt are the calls that
     * display it, the latter at a given list position.
     */
    interface View extends BaseView<Presenter> {
        SpannableStringBuilder buildSystemNotice(String uid, String nickname, String content, String level);

        SpannableString buildSpannedText(CharSequence text);

        SpannableStringBuilder appendMessage(CharSequence message, String colorConfig);

        SpannableStringBuilder buildEnterRoomTip(String uid, String nickname, String identityUrl, String levelAndName, String enterMessage, String operator, String tip);

        void showMessageAt(CharSequence message, int position);

        SpannableStringBuilder buildRoomEnterMessage(boolean onlyConsumer, String uid, String nickname, String name, String enterMessage, String content);

        /**
         * These three builders take whole event beans, while the others receive fields already
         * unpacked as strings.
         */
        SpannableStringBuilder buildLoginMessage(OnLoginBean data, String content);

        /**
         * Every argument, levels and guard type included, is passed as a string.
         */
        SpannableStringBuilder buildFullNoticeMessage(boolean onlyConsumer, String uid, String nickname, String type, String level, String familyMedal, String content, String medals, String moderatorLevel, String guardType, String fansMedal);

        SpannableStringBuilder buildGiftMessage(OnSendGifBean data);

        SpannableStringBuilder buildSendMessage(boolean onlyConsumer, OnSendMsgBean data);

        void showMessage(CharSequence message);

        void showError(String content);

        void showNotice(String content);

        SpannableString buildPlainText(String text);
    }

    /**
     * Adds nothing to BasePresenter, so any presenter for this screen only needs what that
     * interface requires.
     */
    interface Presenter extends BasePresenter {

    }
}
