/*
 * Has no default methods, so every implementer supplies all three callbacks even if it uses only
 * one.
 */
package common.module.base.recycler.listener;

import android.view.View;

/** Taps on a list's rows: a tap, a tap that carries the row's data, a long press. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemDataClick(View view, int position, Object data);

    void onItemLongClick(View view, int position);
}
