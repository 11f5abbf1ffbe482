// Stand-in for the Sobot customer-service SDK (not served): keeps the chat title settings.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;

public class SobotApi {

    private static SobotChatTitleDisplayMode titleDisplayMode = SobotChatTitleDisplayMode.Default;
    private static String titleText;
    private static boolean titleDisplayEnabled;

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String content, boolean isShowChatTitle) {
        // These settings are only stored, and nothing in this stub reads them back. The Sobot SDK
        // applies them to the title of its chat page.
        titleDisplayMode = mode;
        titleText = content;
        titleDisplayEnabled = isShowChatTitle;
    }
}
