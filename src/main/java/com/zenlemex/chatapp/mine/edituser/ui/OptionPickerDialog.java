/*
 * Shows a bottom-anchored dialog holding one NumberPicker whose wheel labels are the option
 * strings of a BaseInfoModel.Options list. show inflates the layout, configures the picker through
 * setupPicker and wires the two buttons. The picker then calls back into format for its labels and
 * into onValueChange, which tracks selectedOption. The positive button dismisses the dialog and
 * hands the tracked option to the OnOptionSelectedListener; the negative button only dismisses.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.logging.ImLog;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.login.ScreenUtil;
import com.yujianba.jiaoyou.R;

import java.lang.reflect.Field;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * 数字选择器弹窗
 */
public class OptionPickerDialog implements NumberPicker.Formatter, NumberPicker.OnValueChangeListener {

    private List<BaseInfoModel.Options> options;
    private Activity activity;
    private NumberPicker picker;
    /**
     * Initial wheel position; it must lie in 0..options.size()-1 because setupPicker indexes the
     * list with it.
     */
    private int selectedIndex;
    private BaseInfoModel.Options selectedOption;

    public OptionPickerDialog(Activity activity, List<BaseInfoModel.Options> options, int selectedIndex) {
        this.activity = activity;
        this.options = options;
        this.selectedIndex = selectedIndex;
    }

    private void setupPicker(NumberPicker picker) {
        picker.setFormatter(this);
        picker.setOnValueChangedListener(this);
        picker.setMinValue(0);
        // Wheel values 0..size-1 map one-to-one onto list positions; with an empty list the max
        // becomes -1 and the options.get below throws.
        picker.setMaxValue(options.size() - 1);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setValue(selectedIndex);
        // Seeds selectedOption so that confirming without scrolling reports the initial option,
        // e.g. index 2 yields options.get(2).
        selectedOption = options.get(selectedIndex);
        try {
            // Hides NumberPicker's private mInputText field, reached by reflection; if the lookup
            // or the access fails, the exception is printed and the field stays visible.
            Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mInputText");
            selectorWheelPaintField.setAccessible(true);
            ((EditText) selectorWheelPaintField.get(picker)).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onConfirm(Dialog dialog, OnOptionSelectedListener callback, View v) {
        // Dismisses before notifying; a null callback is allowed and only skips the notification.
        dialog.dismiss();
        if (callback != null) {
            callback.onOptionSelected(selectedOption);
        }
        ImLog.e("mmm", "选中的是:" + selectedOption.value + " " + selectedOption.option);
    }

    @SuppressLint("InflateParams")
    public void show(OnOptionSelectedListener callback) {
        RelativeLayout root = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.single_picker_dialog, null);
        picker = root.findViewById(R.id.picker);
        // Each call to show inflates a new layout and builds a new dialog, and it replaces the
        // picker field.
        setupPicker(picker);

        TextView positive = root.findViewById(com.yanzhenjie.album.R.id.positive);
        TextView negative = root.findViewById(com.yanzhenjie.album.R.id.negative);

        final Dialog dialog = new Dialog(this.activity, com.yanzhenjie.album.R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The width is set to the full screen width so the sheet spans the bottom edge.
        lp.width = ScreenUtil.getScreenWidth(AppUtils.getContext()) ;
        dialogWindow.setAttributes(lp);


        positive.setOnClickListener(v -> onConfirm(dialog, callback, v));
        negative.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public String format(int value) {
        // The wheel value is used directly as a list index, so value 0 displays
        // options.get(0).option.
        ImLog.e("mmmm", "format:" + options.get(value).option);
        return options.get(value).option;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Keeps selectedOption in step with the wheel; onConfirm reads it.
        selectedOption = options.get(newVal);
        ImLog.e("mmm", "newVal:" + newVal);
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(BaseInfoModel.Options selectedOption);
    }

}
