/*
 * A single static entry point that opens Register1Activity for a result, passing the third-party
 * flag as an extra. The caller's requestCode comes back to its onActivityResult together with the
 * profile page's result.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;

/**
 * Where the login page sends a user whose profile is not complete yet (my info's updateInfo is
 * false): the profile page, for a result; on RESULT_OK the login page loads my info again and goes
 * on to the main page.
 */
public class PostLoginNavigator {

    /** thirdParty: the login came from QQ/WeChat/Weibo, whose nickname the profile page keeps. */
    public static void navigate(Activity activity, boolean thirdParty, int requestCode) {
        Intent intent = new Intent(activity, Register1Activity.class);
        intent.putExtra(Register1Activity.EXTRA_THIRD_PARTY, thirdParty);
        activity.startActivityForResult(intent, requestCode);
    }
}
