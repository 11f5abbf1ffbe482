/*
 * Opens the profile screen and puts OtherUserFragment, built from the USER_ID extra, into the
 * window's content view. start is one entry point and the ARouter route path is another; both
 * carry the id in the same USER_ID extra.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherUserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's profile (/chat/OtherInfoActivity, extra USER_ID): hosts OtherUserFragment.
 * userIdList holds the users the page can lead on to ("next user").
 */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends BaseMFragmentActivity {
    public static final String USER_ID = "USER_ID";
    public static final List<String> userIdList = new ArrayList<>();

    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, OtherInfoActivity.class).putExtra(USER_ID, userId));
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only on first creation. After recreation the fragment manager restores the fragment
        // itself, and adding again would stack a second copy; commitNow makes it present before
        // initData returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, OtherUserFragment.newInstance(getIntent().getStringExtra(USER_ID)))
                    .commitNow();
        }
    }
}
