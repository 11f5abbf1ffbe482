package common.module.base.recycler.listener;

import android.view.View;

/** Taps on the rows of a list: a row, a row with its item, a long press. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemDataClick(View view, int position, Object data);

    void onItemLongClick(View view, int position);
}
