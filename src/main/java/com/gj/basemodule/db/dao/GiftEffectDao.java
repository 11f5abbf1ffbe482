/*
 * Reads and deletes gift rows and pending read rows through one SQLiteOpenHelper, storing gifts as
 * Gson JSON. The gift calls are lazy Rx sources that do their work only when subscribed; the
 * read-report calls run at once on the caller's thread.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gj.basemodule.db.model.AtUserMessage;
import com.gj.basemodule.db.model.GiftEffectBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The gifts kept per conversation (queryByTarget / deleteByTarget, as Rx calls to run on a
 * background scheduler) and the read reports still to send per user (countUnreported /
 * queryUnreported / delete, plain calls).
 */
public class GiftEffectDao {
    private static final Gson GSON = new Gson();
    private final SQLiteOpenHelper helper;

    public GiftEffectDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** The gifts kept for that conversation, oldest first. */
    public Single<List<GiftEffectBean>> queryByTarget(String targetId) {
        // Deferred until subscription; a conversation with no stored gifts yields an empty list,
        // not an error.
        return Single.fromCallable(() -> {
            List<GiftEffectBean> list = new ArrayList<>();
            try (Cursor c = helper.getReadableDatabase().query("gift_effect", new String[]{"data"}, "target_id = ?",
                    new String[]{targetId}, null, null, "id")) {
                while (c.moveToNext()) {
                    // Each row is parsed back from JSON with Gson, so fields absent from the
                    // stored JSON stay null or 0.
                    list.add(GSON.fromJson(c.getString(0), GiftEffectBean.class));
                }
            }
            return list;
        });
    }

    public Completable deleteByTarget(String targetId) {
        return Completable.fromAction(() ->
                helper.getWritableDatabase().delete("gift_effect", "target_id = ?", new String[]{targetId}));
    }

    /** How many read reports of that user are still to send. */
    public Integer countUnreported(String uid) {
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM at_user_message WHERE uid = ?", new String[]{uid})) {
            // COUNT always returns one row; the 0 fallback only guards an empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public List<AtUserMessage> queryUnreported(String uid, int limit, int offset) {
        List<AtUserMessage> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("at_user_message", new String[]{"msg_id"}, "uid = ?",
                new String[]{uid}, null, null, "rowid", offset + "," + limit)) {
            while (c.moveToNext()) {
                list.add(new AtUserMessage(uid, c.getString(0)));
            }
        }
        return list;
    }

    public void delete(List<AtUserMessage> messages) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // All deletes share one transaction, so a failure leaves every row in place; ids with no
        // row delete nothing, and an empty list commits nothing.
        db.beginTransaction();
        try {
            for (AtUserMessage message : messages) {
                db.delete("at_user_message", "msg_id = ?", new String[]{message.msgId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
