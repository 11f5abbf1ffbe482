/*
 * Checks how text height is measured at one font size and width: one word gives a positive height,
 * forty repeated words wrap to more than two lines, and a two-line cap keeps the height between
 * one line and the full wrap. The capped height must also stay the same however much text is added
 * in front, because only two lines are ever measured.
 */
package com.lormedex.calridex.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextMeasureUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void longTextWrapsAndMaxLinesCapsTheHeight() {
        String line = "measure";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append(line).append(' ');
        }
        // 30f and 400f are passed the same in every call, so the only thing that changes between
        // the three heights is the text and the line cap.
        int oneLine = TextMeasureUtils.measureTextHeight(context, line, 30f, 400f);
        int wrapped = TextMeasureUtils.measureTextHeight(context, text.toString(), 30f, 400f);
        int capped = TextMeasureUtils.measureTextHeightWithMaxLines(context, text.toString(), 30f, 400f, 2);

        assertTrue(oneLine > 0);
        assertTrue("wrapped text is taller than one line", wrapped > 2 * oneLine);
        assertTrue("two lines at most", capped < wrapped && capped > oneLine);
        // Three more words in front still fill more than two lines, so the capped height must
        // match the earlier capped value exactly.
        assertEquals(capped, TextMeasureUtils.measureTextHeightWithMaxLines(context, line + " " + line + " " + line
                + " " + text, 30f, 400f, 2));
    }
}
