package com.zenlemex.chatapp.friends.fragments;

import androidx.fragment.app.Fragment;

/** The page a greet's gift animation plays over (PickupPresenter holds one). */
public class PickupAnimFragment extends Fragment {
}
