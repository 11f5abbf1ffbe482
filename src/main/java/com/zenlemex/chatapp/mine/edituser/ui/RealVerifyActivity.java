package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/** Real-person verification (/chat/RealVerifyActivity): hosts RealVerifyFragment. */
@Route(path = "/chat/RealVerifyActivity")
public class RealVerifyActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RealVerifyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, RealVerifyFragment.newInstance()).commitNow();
        }
    }
}
