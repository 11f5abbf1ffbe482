/*
 * Shows the account's mobile number from UserInfoConfig in a single TextView, with no layout file.
 */
package com.zenlemex.chatapp.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.model.UserInfoConfig;

/** My bound mobile (shows the mobile the account is bound to). */
public class AccountSaleActivity extends FragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSaleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView mobile = new TextView(this);
        // Read once in onCreate, so a number that changes while this screen is open is not shown
        // until the screen is created again.
        mobile.setText(UserInfoConfig.getInstance().mobile);
        setContentView(mobile);
    }
}
