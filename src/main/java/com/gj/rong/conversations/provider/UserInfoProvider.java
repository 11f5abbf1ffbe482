/*
 * Writes a new intimacy value into a stored peer's row in the app database and records when
 * intimacy was last updated.
 */
package com.gj.rong.conversations.provider;

import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.prefs.UserPrefs;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** The peers' user infos as the chat keeps them (intimacy updates go through it). */
public class UserInfoProvider {

    /**
     * Stores the new intimacy with the peer uid (when the peer is stored) and the time of the
     * update in milliseconds; emits whether a stored peer was changed. Runs on the io thread.
     */
    public Observable<Boolean> updateIntimacy(String uid, int intimacy, long updateTimeMillis) {
        // fromCallable defers the work until subscription, and subscribeOn moves it to the io
        // scheduler, off the main thread.
        return Observable.fromCallable(() -> {
            IMUserInfoDao dao = AppDatabase.getInstance().imUserInfoDao();
            IMUserInfo info = dao.getByUid(uid);
            // The update time is saved before the lookup result is checked, so it moves even when
            // the peer is not stored and false is emitted.
            UserPrefs.getInstance().setLastUpdateIntimacyTimeMills(updateTimeMillis);
            if (info == null) {
                return false;
            }
            info.intimacy = intimacy;
            dao.update(info);
            return true;
        }).subscribeOn(Schedulers.io());
    }
}
