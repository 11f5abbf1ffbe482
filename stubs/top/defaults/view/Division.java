// Stand-in for picker-view (com.github.duanhong169:picker-view, not served): one administrative
// division (province, city, district) with its children.
package top.defaults.view;

import java.util.List;

public interface Division extends PickerView.PickerItem {

    int getId();

    String getName();

    Division getParent();

    List<? extends Division> getChildren();
}
