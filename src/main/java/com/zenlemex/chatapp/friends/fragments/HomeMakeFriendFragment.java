/*
 * Shows VideoDateFragment inside a bare FrameLayout container. onCreateView builds the container,
 * and onViewCreated adds the child into the container's id only when the child fragment manager
 * has nothing there yet.
 */
package com.zenlemex.chatapp.friends.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlemex.chatapp.match.fragment.VideoDateFragment;

/** The dating tab of the main screen: the video dating list. */
public class HomeMakeFriendFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // A fixed id lets the restored child be found again after the page is recreated.
        root.setId(android.R.id.list);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager has already restored the child into this id, so
        // adding again would stack a second copy; commitNow attaches it before onViewCreated
        // returns.
        if (getChildFragmentManager().findFragmentById(view.getId()) == null) {
            getChildFragmentManager().beginTransaction().add(view.getId(), new VideoDateFragment()).commitNow();
        }
    }
}
