/*
 * Shows the follow list built by FollowingActivity, but switches it to the user's followers by
 * overriding attentionType; everything else comes from the parent.
 */
package com.lormedex.calridex.user.act;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.chatapp.mine.others.FollowingActivity;

/** Someone's followers: the follow list with attentionType 1. Extras: "userId", "isSelf". */
public class FollowersActivity extends FollowingActivity {

    /**
     * Started for a result, so the caller's onActivityResult later gets requestCode back.
     */
    public static void start(Activity activity, String userId, boolean isSelf, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FollowersActivity.class)
                .putExtra("userId", userId).putExtra("isSelf", isSelf), requestCode);
    }

    @Override
    protected int attentionType() {
        return TYPE_FOLLOWERS;
    }
}
