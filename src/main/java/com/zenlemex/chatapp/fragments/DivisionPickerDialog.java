/*
 * Province and city picker built on BaseDialogFragment, shown either as a dialog or as an inline
 * view. Both paths inflate the same layout, load the division list, preselect the given province
 * and city, and wire the done and cancel buttons to the listener. newInstanceWithSelection sets
 * the ids to preselect, and the listener can read the user's choice through getSelectedDivision.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenlemex.chatapp.listener.DialogActionListener;
import com.zenlemex.chatapp.model.DivisionModel;
import com.zenlemex.chatapp.model.Divisions;
import com.yujianba.jiaoyou.R;

import java.util.List;

import top.defaults.view.DivisionPickerView;
import top.defaults.view.Division;
import top.defaults.view.PickerViewDialog;

/**
 * 省份城市选择
 */
public class DivisionPickerDialog extends BaseDialogFragment {

    private int cityId;
    private int provinceId;
    private DivisionPickerView divisionPicker;

    /**
     * Linear search over the city picker's current items for cityId; if there is no match, the
     * first city (index 0) is selected.
     */
    private void selectCity() {
        int index = 0;
        for (int i = 0; i < divisionPicker.getCityPicker().getAdapter().getItemCount(); i++) {
            if (((DivisionModel) divisionPicker.getCityPicker().getAdapter().getItem(i)).id == cityId) {
                index = i;
                break;
            }
        }
        divisionPicker.getCityPicker().setSelectedItemPosition(index);
    }

    public static DivisionPickerDialog newInstance(int type, DialogActionListener listener) {
        return BaseDialogFragment.createWithType(DivisionPickerDialog.class, type, listener);
    }

    public static DivisionPickerDialog newInstanceWithSelection(int type, DialogActionListener listener, int province, int city) {
        DivisionPickerDialog dialog = BaseDialogFragment.createWithType(DivisionPickerDialog.class, type, listener);
        // Set on the instance before the dialog or view is built, so loadDivisions can see them
        // when it runs.
        dialog.provinceId = province;
        dialog.cityId = city;
        return dialog;
    }

    private void loadDivisions() {
        // The province search works the same way as selectCity: an unknown provinceId selects
        // index 0.
        List<DivisionModel> result = Divisions.get(getActivity());
        divisionPicker.setDivisions(result);
        int index = 0;
        for (int i = 0; i < divisionPicker.getProvincePicker().getAdapter().getItemCount(); i++) {
            if (((DivisionModel) divisionPicker.getProvincePicker().getAdapter().getItem(i)).id == provinceId) {
                index = i;
                break;
            }
        }
        divisionPicker.getProvincePicker().setSelectedItemPosition(index);
        // City selection is deferred by 100 ms rather than done at once, since the city items it
        // searches depend on the province just selected.
        divisionPicker.postDelayed(() -> selectCity(), 100);
    }

    /**
     * Reads the picker's live selection; this is valid only after createDialog or createView has
     * run.
     */
    public Division getSelectedDivision() {
        return divisionPicker.getSelectedDivision();
    }


    @Override
    protected Dialog createDialog(@Nullable Bundle savedInstanceState) {
        PickerViewDialog dialog = new PickerViewDialog(getActivity());
        dialog.setContentView(R.layout.dialog_division_picker);
        divisionPicker = dialog.findViewById(R.id.divisionPicker);
        loadDivisions();
        bindButtons(dialog.findViewById(R.id.done), dialog.findViewById(R.id.cancel));
        // Only the dialog path sets the picker type, and it does so after the divisions are
        // loaded.
        divisionPicker.setType(1);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_division_picker, container, false);
        divisionPicker = rootView.findViewById(R.id.divisionPicker);
        loadDivisions();
        bindButtons(rootView.findViewById(R.id.done), rootView.findViewById(R.id.cancel));
        return rootView;
    }
}
