/*
 * Takes the photo path from the "picPath" extra and hands it to a new RealVerifyConfirmFragment,
 * placed in the content view on first creation.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** Confirms the verification photo at extra "picPath": hosts RealVerifyConfirmFragment. */
public class RealVerifyConfirmActivity extends FragmentActivity {

    public static void start(Context context, String picPath) {
        context.startActivity(new Intent(context, RealVerifyConfirmActivity.class).putExtra("picPath", picPath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Without the extra, getStringExtra gives null and that null is passed on. After
            // recreation the restored fragment is kept and not rebuilt with the path.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, RealVerifyConfirmFragment.newInstance(getIntent().getStringExtra("picPath")))
                    .commitNow();
        }
    }
}
