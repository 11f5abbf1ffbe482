/*
 * Wraps a single delete in a lazy Completable: nothing runs until it is subscribed, and it then
 * runs on the subscribing thread.
 */
package com.gj.basemodule.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Completable;

/** Removes the gifts kept for a conversation (the gift_effect rows of ChatDatabase). */
public class ConversationReportDao {
    private final SQLiteOpenHelper helper;

    public ConversationReportDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public Completable deleteByTargetId(String targetId) {
        // A target with no rows deletes nothing and still completes normally.
        return Completable.fromAction(() ->
                helper.getWritableDatabase().delete("gift_effect", "target_id = ?", new String[]{targetId}));
    }
}
