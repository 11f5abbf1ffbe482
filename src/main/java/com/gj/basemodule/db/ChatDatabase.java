/*
 * Holds a lazily created SQLite helper whose tables are read and written by GiftEffectDao and
 * ConversationReportDao. The schema is made once, on the first open of chat.db, and clearAllTables
 * wipes every row while keeping the tables.
 */
package com.gj.basemodule.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tv.zenlemex.core.util.AppUtils;

/**
 * The chat database ("chat.db"): gifts received while their conversation was closed
 * (gift_effect, by target_id) and received messages whose read state is still to be reported
 * (at_user_message, by uid). clearAllTables empties both, e.g. on logout.
 */
public class ChatDatabase extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static ChatDatabase instance;

    private ChatDatabase(Context context) {
        super(context, "chat.db", null, VERSION);
    }

    public static synchronized ChatDatabase getInstance() {
        if (instance == null) {
            instance = new ChatDatabase(AppUtils.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids grow with each insert, which queryByTarget uses to return gifts oldest
        // first; the index serves its target_id lookups and deletes.
        db.execSQL("CREATE TABLE gift_effect (id INTEGER PRIMARY KEY AUTOINCREMENT, target_id TEXT NOT NULL, data TEXT NOT NULL)");
        db.execSQL("CREATE INDEX gift_effect_target ON gift_effect (target_id)");
        // msg_id is the primary key, so the table holds at most one row per message id.
        db.execSQL("CREATE TABLE at_user_message (msg_id TEXT PRIMARY KEY NOT NULL, uid TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearAllTables() {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction: both tables are emptied together or, on an error, neither is.
        db.beginTransaction();
        try {
            db.delete("gift_effect", null, null);
            db.delete("at_user_message", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
