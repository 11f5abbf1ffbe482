/*
 * Parses server messages from JSON with Gson and checks the preview ConversationFormatter builds
 * for each message type: the fixed text, the nickname colour, the system flag and, for the
 * same-city tip, the highlighted span.
 */
package chat.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.gj.rong.message.CustomerMessage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.util.AppUtils;

/** The conversation list's preview of a message. */
@RunWith(RobolectricTestRunner.class)
public class ConversationFormatterTest {

    @Before
    public void setUp() {
        // getColor goes through AppUtils, which needs the application set before any preview is
        // built.
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    private static CustomerMessage message(String json) {
        return new Gson().fromJson(json, CustomerMessage.class);
    }

    @Test
    public void giftsImagesAndSameCityTipsHaveTheirOwnPreview() {
        // Type -4 with gift info gives the fixed gift label and the gift message colour, and is
        // not a system entry.
        ConversationPreview gift = ConversationFormatter.buildSummary(
                message("{\"type\":-4,\"extra\":{\"giftInfo\":{\"id\":\"1\",\"name\":\"rose\"}}}"));
        assertEquals("[礼物]", gift.getText().toString());
        assertEquals(AppUtils.getColor(chat.AppStrings.Colors.gift_message_color), gift.getNicknameColor());
        assertFalse(gift.isSystem());

        ConversationPreview image = ConversationFormatter.buildSummary(
                message("{\"type\":-2,\"extra\":{\"giftInfo\":{\"imageUrl\":\"/files/a.png\"}}}"));
        assertEquals("[图片]", image.getText().toString());

        ConversationPreview sameCity = ConversationFormatter.buildSummary(
                message("{\"type\":-1,\"content\":\"你们在同城哦\",\"extra\":{\"tipType\":\"sameCity\"}}"));
        Spanned text = (Spanned) sameCity.getText();
        assertEquals("你们在同城哦", text.toString());
        ForegroundColorSpan[] marked = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, marked.length);
        // The span runs from 3 to 5 with the end exclusive, so it colours the characters at
        // positions 3 and 4 of the six.
        assertEquals(3, text.getSpanStart(marked[0]));
        assertEquals(5, text.getSpanEnd(marked[0]));
    }
}
