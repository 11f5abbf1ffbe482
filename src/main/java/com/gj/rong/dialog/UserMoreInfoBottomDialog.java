/*
 * Builds the chat's bottom sheet for one peer: a follow row, and a block or unblock row chosen
 * from the peer's blackState. Each row calls ImRepository and dismisses the sheet once the call
 * ends, whether it succeeds or fails. The peer lives only in a field that is written to the saved
 * state, so a sheet rebuilt after recreation reads it back before building its rows.
 */
package com.gj.rong.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.gj.basemodule.db.model.IMUserInfo;

import org.greenrobot.eventbus.EventBus;

import app.brivivex.ImRepository;
import app.im.chat.event.BlockStatusEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** The chat's "more" sheet: follow, block or unblock the peer. */
public class UserMoreInfoBottomDialog extends DialogFragment {
    private static final String KEY_USER_INFO = "userInfo";
    private IMUserInfo userInfo;

    /**
     * Sets only the field, not fragment arguments, so after recreation the peer comes back only
     * through onSaveInstanceState.
     */
    public static UserMoreInfoBottomDialog newInstance(IMUserInfo info) {
        UserMoreInfoBottomDialog dialog = new UserMoreInfoBottomDialog();
        dialog.userInfo = info;
        return dialog;
    }

    public void show(FragmentManager manager, String tag, IMUserInfo info) {
        userInfo = info;
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A sheet rebuilt by the framework starts with a null field, so the peer must be read from
        // the bundle before the rows below dereference it.
        if (savedInstanceState != null) {
            userInfo = savedInstanceState.getParcelable(KEY_USER_INFO);
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        addItem(root, "follow", v -> ImRepository.getInstance().addAttention(userInfo.uid)
                .subscribe(r -> dismiss(), e -> dismiss()));
        // Read once while the view is built: blackState 1 gives an unblock row, and any other
        // value gives a block row; the click handler keeps this choice.
        boolean blocked = userInfo.blackState == 1;
        addItem(root, blocked ? "unblock" : "block", v -> (blocked ? ImRepository.getInstance().removeBlack(userInfo.uid)
                : ImRepository.getInstance().addBlack(userInfo.uid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // Flips the local copy so that a later save or rebuild shows the opposite row;
                    // the event carries the new state, true after a block.
                    userInfo.blackState = blocked ? 0 : 1;
                    EventBus.getDefault().post(new BlockStatusEvent(!blocked));
                    dismiss();
                }, e -> dismiss()));
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_USER_INFO, userInfo);
    }

    private static void addItem(LinearLayout root, String text, View.OnClickListener listener) {
        TextView item = new TextView(root.getContext());
        item.setText(text);
        item.setOnClickListener(listener);
        root.addView(item);
    }
}
