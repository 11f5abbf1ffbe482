/*
 * Measures the height text would take by building a throwaway TextView, setting the text and size
 * in pixels, and measuring it with a width cap and unbounded height; the second variant also caps
 * the line count.
 */
package com.lormedex.calridex.text;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class TextMeasureUtils {

    /**
     * 根据宽度等参数测量文本高度
     */
    public static int measureTextHeight(Context mContext, String text, float textSize, float showWidth) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        // The size is taken as pixels, not sp, so callers must pass an already-scaled value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The width is cut to an int (300.7 becomes 300) and used as an upper limit; UNSPECIFIED
        // height lets the view report its full wrapped height.
        textView.measure(View.MeasureSpec.makeMeasureSpec((int) showWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * 根据宽度、最大行数等参数测量文本高度
     */
    public static int measureTextHeightWithMaxLines(Context mContext, String text, float textSize, float showWidth, int row) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        // Limits the height to row lines, e.g. row 2 gives at most two lines of height however
        // long the text is.
        textView.setMaxLines(row);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.measure(View.MeasureSpec.makeMeasureSpec((int) showWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }
}
