/*
 * Builds a popup window that shows a vertical list of gift rows in a MultiTypeAdapter and places
 * itself above an anchor view. The constructor inflates the layout, applies an optional background
 * and sizes the window from the subclass. It then wires the list and hands it to the subclass so
 * it can register item binders. Callers fill the list with setItems or setItemsIfEmpty and show it
 * with showAtAnchor.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.social.res.R;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AppUtils;

/**
 * 礼物弹窗基类
 */
public abstract class BaseGiftPopup extends PopupWindow {

    /**
     * Must return at least two values, width at index 0 and height at index 1; it is read twice
     * during construction.
     */
    protected abstract int[] getPopupSize();

    protected abstract void onListReady(@androidx.annotation.NonNull RecyclerView list, @androidx.annotation.NonNull MultiTypeAdapter adapter);

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    /**
     * getContentBackground, getPopupSize and onListReady all run from this constructor, before any
     * subclass constructor body, so their overrides must not rely on subclass fields.
     */
    public BaseGiftPopup(final Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_gift_list, null);

        // 尝试设置背景（如果子类提供了背景）
        Drawable background = getContentBackground();
        if (background != null) {
            FrameLayout popupRoot = contentView.findViewById(R.id.popup_root);
            popupRoot.setBackground(background);
        }

        setContentView(contentView);
        setWidth(getPopupSize()[0]);
        setHeight(getPopupSize()[1]);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        configureRecycler(context, contentView);
        setAnimationStyle(R.style.GiftPopupAnimation);
    }

    private void configureRecycler(Context context, View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setFocusable(true);
        onListReady(recyclerView, adapter);
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * If the adapter already holds rows the call does nothing, so repeated calls keep the current
     * list.
     */
    public void setItemsIfEmpty(List<?> items) {
        if (adapter.getItems().size() == 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void setItems(List<?> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void showAtAnchor(View anchor) {
        showAtAnchorAligned(anchor, false);
    }

    /**
     * 显示在锚点上方，可选择水平对齐方式
     * @param anchor 锚点视图
     * @param alignLeft 是否向左对齐，false为居中对齐
     */
    public void showAtAnchorAligned(View anchor, boolean alignLeft) {
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);

        // Centers the popup over the anchor: with a 300 px popup and a 100 px anchor, xOff is
        // -100. The left-align branch adds 100 back, giving 0.
        int xOff = (int) (-(getWidth() - anchor.getWidth()) / 2.f);
        // showAsDropDown places the popup below the anchor, so this moves it up by the anchor's
        // height and its own height plus a 12 dp gap.
        int yOff = -anchor.getHeight() - getHeight() - AppUtils.dpToPx(12);

        if (alignLeft) {
            // 向左对齐：popup左边缘与锚点左边缘对齐
            xOff = xOff + (getWidth() - anchor.getWidth()) / 2;
        }

        BaseGiftPopup.this.showAsDropDown(anchor, xOff, yOff);
        // These flags are set after showing, so update() below applies them to the window already
        // on screen.
        BaseGiftPopup.this.setFocusable(true);
        BaseGiftPopup.this.setTouchable(true);
        BaseGiftPopup.this.setBackgroundDrawable(new ColorDrawable(0x0));
        BaseGiftPopup.this.setOutsideTouchable(true);
        BaseGiftPopup.this.update();
    }

    /**
     * 可选方法，用于获取内容背景Drawable
     */
    @Nullable
    protected Drawable getContentBackground() {
        return null;
    }
}
