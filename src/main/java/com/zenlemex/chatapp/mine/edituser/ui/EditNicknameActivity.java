/*
 * Supplies EditFieldActivity with my nickname, read from and written back to UserInfoConfig and
 * saved through updateUserInfo.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.mine.SocialEditRepository;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;

import io.reactivex.Observable;

/** Edits my nickname; saved, it answers result code 100 (as the profile editor expects). */
public class EditNicknameActivity extends EditFieldActivity {
    @Override
    String currentValue() {
        return UserInfoConfig.getInstance().nickname;
    }

    @Override
    Observable<SocialEditResult> save(String value) {
        UserInfoConfig me = UserInfoConfig.getInstance();
        // The current sex, signature and birthday go back unchanged, so only the nickname differs;
        // EditBioActivity sends the same fields with the bio changed instead.
        return SocialEditRepository.getInstance().updateUserInfo(value, me.sex, me.signature, me.birthday, null, false);
    }

    @Override
    void keep(String value) {
        UserInfoConfig.getInstance().updateFromMap(java.util.Collections.singletonMap("nickname", value));
    }

    @Override
    int resultCode() {
        return 100;
    }
}
