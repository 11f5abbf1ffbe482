/*
 * Builds a vertical stack of four TextViews in code and exposes setters the profile page calls
 * once data arrives. Each setter writes only its own view. A setter does nothing when its view
 * does not exist yet, so a call before onCreateView is dropped rather than kept. setUser,
 * setFamily and setGifts also do nothing when their data is null.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.util.List;

/**
 * The "about" tab of a profile: the user's bio and place, the number of album
 * pictures and intimates, the family and the gifts received, as lines of text.
 */
public class OthersProfileFragment extends Fragment {
    private TextView userText;
    private TextView albumText;
    private TextView familyText;
    private TextView giftText;

    public static OthersProfileFragment newInstance() {
        return new OthersProfileFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        userText = new TextView(inflater.getContext());
        albumText = new TextView(inflater.getContext());
        familyText = new TextView(inflater.getContext());
        giftText = new TextView(inflater.getContext());
        root.addView(userText);
        root.addView(albumText);
        root.addView(familyText);
        root.addView(giftText);
        return root;
    }

    public void setUser(OtherUserBean user) {
        if (userText != null && user != null) {
            // A null part is left out: signature "hi" with city null shows "hi", and with both set
            // the city follows on a second line. A null signature with a city set starts with the
            // line break.
            userText.setText((user.signature == null ? "" : user.signature) + (user.city == null ? "" : "\n" + user.city));
        }
    }

    public void setAlbum(List<String> urls, List<FamiliarRankBean> intimates) {
        if (albumText != null) {
            // Null lists count as 0; for example, 5 urls and no intimates shows "5 / 0".
            albumText.setText((urls == null ? 0 : urls.size()) + " / " + (intimates == null ? 0 : intimates.size()));
        }
    }

    public void setFamily(FamilyCreateResponse family) {
        if (familyText != null && family != null) {
            familyText.setText(family.name);
        }
    }

    public void setGifts(List<MyGiftModel> gifts) {
        if (giftText != null && gifts != null) {
            StringBuilder text = new StringBuilder();
            for (MyGiftModel gift : gifts) {
                // One line per gift, such as "Rose x3"; trim then drops the final newline.
                text.append(gift.name).append(" x").append(gift.num).append('\n');
            }
            giftText.setText(text.toString().trim());
        }
    }
}
