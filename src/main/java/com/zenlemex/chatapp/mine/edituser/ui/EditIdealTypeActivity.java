/*
 * Supplies EditFieldActivity with my ideal type. The text comes from UserInfoConfig.partner, is
 * saved through updateTags and is written back to partner once saved. The page answers with the
 * default RESULT_OK.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;

import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.mine.SocialEditRepository;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;

import io.reactivex.Observable;

/** Edits my ideal type (partner, /social/edittag idealType). */
public class EditIdealTypeActivity extends EditFieldActivity {
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditIdealTypeActivity.class), requestCode);
    }

    @Override
    String currentValue() {
        return UserInfoConfig.getInstance().partner;
    }

    @Override
    Observable<SocialEditResult> save(String value) {
        // Only the fourth argument is set; the personality page in EditUserTagsActivity sends its
        // ids as the third.
        return SocialEditRepository.getInstance().updateTags(null, null, null, value);
    }

    @Override
    void keep(String value) {
        UserInfoConfig.getInstance().updateFromMap(java.util.Collections.singletonMap("partner", value));
    }
}
