// Stand-in for picker-view (not served): province / city (/ district) pickers side by side; picking a
// province fills the city picker with its children, and so on.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Places three PickerViews side by side. Each change of selection rebuilds the adapters below it
 * from the selected item's children, which are an empty list when nothing is selected or the
 * children are null. TYPE_PROVINCE_AND_CITY hides the third picker and stops getSelectedDivision
 * at the city.
 */
public class DivisionPickerView extends LinearLayout {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_PROVINCE_AND_CITY = 1;

    private final PickerView provincePicker;
    private final PickerView cityPicker;
    private final PickerView divisionPicker;
    private int type = TYPE_ALL;

    public DivisionPickerView(Context context) {
        this(context, null);
    }

    public DivisionPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        provincePicker = addPicker(context);
        cityPicker = addPicker(context);
        divisionPicker = addPicker(context);
        provincePicker.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int previousPosition, int selectedItemPosition) {
                cityPicker.setAdapter(new DivisionAdapter(childrenOf(provincePicker)));
                divisionPicker.setAdapter(new DivisionAdapter(childrenOf(cityPicker)));
            }
        });
        cityPicker.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int previousPosition, int selectedItemPosition) {
                divisionPicker.setAdapter(new DivisionAdapter(childrenOf(cityPicker)));
            }
        });
    }

    private PickerView addPicker(Context context) {
        PickerView picker = new PickerView(context);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setType(int type) {
        this.type = type;
        divisionPicker.setVisibility(type == TYPE_PROVINCE_AND_CITY ? GONE : VISIBLE);
    }

    public void setDivisions(List<? extends Division> divisions) {
        provincePicker.setAdapter(new DivisionAdapter(divisions));
        cityPicker.setAdapter(new DivisionAdapter(childrenOf(provincePicker)));
        divisionPicker.setAdapter(new DivisionAdapter(childrenOf(cityPicker)));
    }

    public PickerView getProvincePicker() {
        return provincePicker;
    }

    public PickerView getCityPicker() {
        return cityPicker;
    }

    /** The deepest selected division the type shows. */
    public Division getSelectedDivision() {
        Division selected = null;
        PickerView[] pickers = type == TYPE_PROVINCE_AND_CITY
                ? new PickerView[]{provincePicker, cityPicker}
                : new PickerView[]{provincePicker, cityPicker, divisionPicker};
        // The loop keeps the last non-null selection, so a city picker with no items yields the
        // province.
        for (PickerView picker : pickers) {
            PickerView.PickerItem item = picker.getSelectedItem();
            if (item == null) {
                break;
            }
            selected = (Division) item;
        }
        return selected;
    }

    private static List<? extends Division> childrenOf(PickerView picker) {
        PickerView.PickerItem item = picker.getSelectedItem();
        if (item == null) {
            return new ArrayList<Division>();
        }
        List<? extends Division> children = ((Division) item).getChildren();
        return children == null ? new ArrayList<Division>() : children;
    }

    static class DivisionAdapter extends PickerView.Adapter<Division> {
        private final List<? extends Division> divisions;

        DivisionAdapter(List<? extends Division> divisions) {
            this.divisions = divisions == null ? new ArrayList<Division>() : divisions;
        }

        @Override
        public int getItemCount() {
            return divisions.size();
        }

        @Override
        public Division getItem(int index) {
            return divisions.get(index);
        }
    }
}
