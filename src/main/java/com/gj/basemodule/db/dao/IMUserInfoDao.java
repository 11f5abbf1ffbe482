/*
 * Stores each IMUserInfo as one JSON document keyed by uid, so every read parses the whole object
 * and every write replaces it. setFlag and markNotice read the record, change one field and write
 * it back through update.
 */
package com.gj.basemodule.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gj.basemodule.db.model.IMUserInfo;
import com.google.gson.Gson;

/** Reads and writes IMUserInfo rows by uid. Runs on the calling thread. */
public class IMUserInfoDao {
    private static final Gson GSON = new Gson();
    private final SQLiteOpenHelper helper;

    public IMUserInfoDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** The stored info of that user, or null. */
    public IMUserInfo getByUid(String uid) {
        // A null uid skips the query, since SQLite bind arguments may not be null.
        if (uid == null) {
            return null;
        }
        try (Cursor c = helper.getReadableDatabase().query("im_user_info", new String[]{"data"}, "uid = ?",
                new String[]{uid}, null, null, null)) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), IMUserInfo.class) : null;
        }
    }

    public IMUserInfo query(String uid) {
        return getByUid(uid);
    }

    public void insert(IMUserInfo info) {
        ContentValues values = new ContentValues();
        values.put("uid", info.uid);
        values.put("data", GSON.toJson(info));
        // REPLACE makes this an upsert: an existing row with the same uid is overwritten whole.
        helper.getWritableDatabase().insertWithOnConflict("im_user_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(IMUserInfo info) {
        ContentValues values = new ContentValues();
        values.put("data", GSON.toJson(info));
        // Only existing rows change; an unknown uid updates nothing and nothing is inserted.
        helper.getWritableDatabase().update("im_user_info", values, "uid = ?", new String[]{info.uid});
    }

    /** Sets the flag of a stored user; returns the rows changed (0 when the user is not stored). */
    public int setFlag(String uid, int flag) {
        IMUserInfo info = getByUid(uid);
        if (info == null) {
            return 0;
        }
        info.flag = flag;
        update(info);
        // Example: setFlag("42", 2) on a stored user rewrites its JSON with flag 2 and returns 1;
        // an unstored uid returns 0 and writes nothing.
        return 1;
    }

    /** Records that the intimacy notice was shown (value 1); returns the rows changed. */
    public int markNotice(String uid, int notice) {
        IMUserInfo info = getByUid(uid);
        if (info == null) {
            return 0;
        }
        info.notice = notice;
        update(info);
        return 1;
    }
}
