/*
 * Builds a gift panel entirely in code: a balance line, a vertical list of gift names and a
 * recharge button, all reporting back through one GiftSendListener. Gifts, balance and the opened
 * flag live in fields, so setters and open() may run before the view exists; onCreateView applies
 * them, and onViewCreated runs initData, then refreshGifts, then asks the host for data if none is
 * held. Stored gifts reach the screen only through refreshGifts or updateGiftPanel. A tap on a
 * gift fires both onGiftSent and onSendGift with count "1", so a host that answers both gets two
 * calls.
 */
package com.gj.rong.gift;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel over the chat (and, as CallGiftBottomSheetFragment, over a call): the gifts for
 * sale and from the package, the balance, and a send button per gift. Opening and closing shows
 * and hides it.
 */
public class GiftBottomSheetFragment extends Fragment {

    /**
     * What the panel tells its host. The chat answers onGiftSent / onGiftSendRequested /
     * onRechargeRequested, the call panel onSendGift / onPanelHidden / onCancelled.
     */
    public interface GiftSendListener {
        default void onGiftSent(LiveGift gift, String num) {
        }

        default void onGiftSendRequested() {
        }

        default void onRechargeRequested() {
        }

        default void onSendGift(LiveGift gift, String count) {
        }

        default void onPanelHidden() {
        }

        default void onCancelled() {
        }
    }

    /**
     * Set in onAttach from requireActivity and left for subclasses to use.
     */
    protected Activity hostActivity;
    private GiftSendListener listener;
    private LiveRoomGifts gifts;
    /**
     * Kept apart from the view so a view created after open() starts visible; both isOpened and
     * isPanelShowing read it.
     */
    private boolean opened;
    /**
     * Stays set until setForceRefresh(false); while set, every refreshGifts with no list held asks
     * the host again.
     */
    private boolean forceRefresh;
    /**
     * Written by setShowLoading and reset to false by every refreshGifts that reaches the list
     * view.
     */
    private boolean showLoading;
    /**
     * Null until updateBalance or showMessage runs; kept so a view created later still shows the
     * last value.
     */
    private String balance;
    /**
     * Null until onCreateView; refreshGifts stops early while it is null.
     */
    private LinearLayout list;
    private TextView balanceText;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        balanceText = new TextView(inflater.getContext());
        root.addView(balanceText);
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        TextView recharge = new TextView(inflater.getContext());
        recharge.setText("recharge");
        recharge.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRechargeRequested();
            }
        });
        root.addView(recharge);
        // The panel starts hidden unless open() was called before the view was made.
        root.setVisibility(opened ? View.VISIBLE : View.GONE);
        balanceText.setText(balance);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before the first refreshGifts, so a subclass can set gifts there and have
        // them listed at once.
        initData(savedInstanceState);
        refreshGifts();
        // an empty panel asks its host for the gift list
        if (isDataEmpty() && listener != null) {
            listener.onGiftSendRequested();
        }
    }

    /** For subclasses: runs once the panel's view is made. */
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * The only place the listener is stored; setGiftSendListener forwards here, and a later call
     * replaces the earlier listener.
     */
    public void setOnGiftActionListener(GiftSendListener listener) {
        this.listener = listener;
    }

    public void setGiftSendListener(GiftSendListener listener) {
        setOnGiftActionListener(listener);
    }

    /**
     * Only stores the list; call refreshGifts or updateGiftPanel to redraw it.
     */
    public void setGiftList(LiveRoomGifts gifts) {
        this.gifts = gifts;
    }

    public void showGifts(LiveRoomGifts gifts) {
        setGiftList(gifts);
    }

    public void updateGiftPanel() {
        refreshGifts();
    }

    public void setForceRefresh(boolean force) {
        forceRefresh = force;
    }

    public void setShowLoading(boolean show) {
        showLoading = show;
    }

    public boolean isDataEmpty() {
        // True for a null holder or when both lists are null or empty; e.g. gifts = [] with
        // packageGifts = null gives true.
        return gifts == null || (isEmpty(gifts.gifts) && isEmpty(gifts.packageGifts));
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Lists the gifts; a panel asked to refresh fetches the list again. */
    public void refreshGifts() {
        // Runs before the view check, so a forced request can go out with no view; a held list,
        // even an empty one, never triggers it.
        if (forceRefresh && gifts == null && listener != null) {
            listener.onGiftSendRequested();
        }
        if (list == null) {
            return;
        }
        // Rebuilds the rows from scratch, sale gifts first and package gifts after, so a gift
        // present in both lists shows twice.
        list.removeAllViews();
        List<LiveGift> all = new ArrayList<>();
        if (gifts != null && gifts.gifts != null) {
            all.addAll(gifts.gifts);
        }
        if (gifts != null && gifts.packageGifts != null) {
            all.addAll(gifts.packageGifts);
        }
        for (LiveGift gift : all) {
            TextView item = new TextView(list.getContext());
            item.setText(gift.name);
            // The row carries the gift's id as its tag.
            item.setTag(gift.id);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGiftSent(gift, "1");
                    listener.onSendGift(gift, "1");
                }
            });
            list.addView(item);
        }
        showLoading = false;
    }

    public void updateBalance(String balance) {
        this.balance = balance;
        if (balanceText != null) {
            balanceText.setText(balance);
        }
    }

    /** A line over the gifts (the call panel shows its balance there). */
    public void showMessage(String message) {
        // Shares the balance field, so getBalance afterwards returns the message text.
        updateBalance(message);
    }

    public String getBalance() {
        return balance;
    }

    public void open() {
        opened = true;
        // Without a view yet, only the flag changes and onCreateView applies it.
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void close() {
        opened = false;
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
        // Fires on every close, including a close of a panel that was already closed.
        if (listener != null) {
            listener.onPanelHidden();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isPanelShowing() {
        return opened;
    }
}
