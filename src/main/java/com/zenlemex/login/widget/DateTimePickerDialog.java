/*
 * Shows a date picker dialog anchored to the bottom of the screen at full width, and keeps the
 * picked day as a yyyy-MM-dd string. The constructor only stores the activity and the initial
 * value. A show method inflates the layout, applies optional max and min limits, seeds the picker
 * from initDateTime and wires the confirm and cancel buttons. onDateChanged keeps currentDate in
 * step with the picker, and confirm copies it into confirmedDate for getConfirmedDate to return
 * after the dialog closes.
 */
package com.zenlemex.login.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlemex.login.R;
import com.zenlemex.login.ScreenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.AppUtils;

/**
 * 弹出日期时间选择器
 *
 */
public class DateTimePickerDialog implements DatePicker.OnDateChangedListener {
    private DatePicker picker;
    private Dialog dialog;

    private String initDateTime;
    private String currentDate;
    private Activity activity;

    /**
     * 此为单选日期类型
     *
     * @param initDateTime 初始日期时间值
     */
    public DateTimePickerDialog(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * Accepts yyyy-MM-dd or yyyy-MM-dd HH:mm:ss and keeps only the day. For example, 1990-05-20
     * 08:00:00 gives year 1990, month 4 (zero-based) and day 20. Any other text, or a parse error,
     * falls back to today, and the time-of-day fields stay at the current time.
     */
    private Calendar parseInitDate(String initDateTime) {
        Calendar calendar = Calendar.getInstance();
        Pattern pattern_date = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
        Pattern pattern_date_time = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}");

        if (pattern_date.matcher(initDateTime).matches()) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatter.parse(initDateTime);
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.setTime(date);
                calendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH),
                        tempCalendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (pattern_date_time.matcher(initDateTime).matches()) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(initDateTime);
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.setTime(date);
                calendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH),
                        tempCalendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return calendar;
    }

    /**
     * Splits srcStr at the first (index) or last occurrence of pattern and returns the part before
     * it (front) or after it. Any other indexOrLast means last, and any other frontOrBack means
     * back. The back part starts one character after the match: for 2020-01-05 with pattern -,
     * index and front give 2020, while last and back give 05. No match gives an empty string.
     */
    public static String substringByPattern(String srcStr, String pattern, String indexOrLast, String frontOrBack) {

        int index = 0;
        if (indexOrLast.equalsIgnoreCase("index")) {
            index = srcStr.indexOf(pattern);
        } else {
            index = srcStr.lastIndexOf(pattern);
        }

        if (frontOrBack.equalsIgnoreCase("front")) {
            return (index != -1) ? srcStr.substring(0, index) : "";
        } else {
            return (index != -1) ? srcStr.substring(index + 1, srcStr.length()) : "";
        }
    }

    /**
     * 显示日期
     */
    @SuppressLint("InflateParams")
    public Dialog showDefaultDialog() {
        // Passing 0 means no maximum, and showDialogWithMaxDate then adds Long.MIN_VALUE for no
        // minimum.
        return showDialogWithMaxDate(0);
    }

    @SuppressLint("InflateParams")
    public Dialog showDialogWithMaxDate(long maxDate) {
        return showDialogWithRange(maxDate, Long.MIN_VALUE);
    }

    /**
     * max与min设置日期范围 此为单选日期类型
     *
     * @param maxDate 最大日期（毫秒），不大于 0 时不限制
     * @param minDate 最小日期（毫秒），为 Long.MIN_VALUE 时不限制
     */
    @SuppressLint("InflateParams")
    public Dialog showDialogWithRange(long maxDate, long minDate) {
        LinearLayout linear = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.o0, null);

        picker = (DatePicker) linear.findViewById(R.id.g2);
        /** 限制日期 */
        if (maxDate > 0) {
            picker.setMaxDate(maxDate);
        }
        if (minDate > Long.MIN_VALUE) {
            picker.setMinDate(minDate);
        }

        // initPicker registers this object as the change listener, so later drags on the picker
        // keep currentDate up to date.
        initPicker(picker);

        TextView confirm = linear.findViewById(R.id.k7);
        TextView cancle = linear.findViewById(R.id.F6);

        dialog = new Dialog(activity, R.style.b);
        dialog.setContentView(linear);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);// 显示在底部
        // Zero offsets with bottom-left gravity, plus a width equal to the screen width, make the
        // dialog span the whole bottom edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = ScreenUtil.getScreenWidth(AppUtils.getContext());

        window.setAttributes(lp);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only confirm copies the date. Cancel leaves confirmedDate at its earlier value,
                // which is null if nothing was ever confirmed.
                confirmedDate = currentDate;
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // 先记录初始日期，未拖动直接点确定也能取到值
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    private String confirmedDate;

    public String getConfirmedDate() {
        return confirmedDate;
    }

    public void initPicker(DatePicker datePicker) {
        // 获取calendar实例，即获取当前时间
        Calendar calendar = Calendar.getInstance();
        // A null or empty initial value becomes today's date and is written back into
        // initDateTime, so showing the same instance again starts from that day.
        if (initDateTime == null || "".equals(initDateTime)) {
            initDateTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        } else {
            calendar = parseInitDate(initDateTime);
        }
        // Calendar.MONTH is zero-based, which is the month form DatePicker.init takes.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                this);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Reads the date from the picker instead of from the arguments, which is why the call with
        // null and zeros still works. The formatted result is also set as the dialog title.
        Calendar calendar = Calendar.getInstance();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        dialog.setTitle(currentDate);
    }

}
