/*
 * Opens a lazily created SQLite helper for user records and hands out DAO wrappers. The user-info
 * DAO binds to this helper, while the gift and report DAOs bind to the chat database, so closing
 * this one leaves them working.
 */
package com.gj.basemodule.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gj.basemodule.db.dao.ConversationReportDao;
import com.gj.basemodule.db.dao.GiftEffectDao;
import com.gj.basemodule.db.dao.IMUserInfoDao;

import tv.zenlemex.core.util.AppUtils;

/**
 * The app's own database ("app.db"): what is kept about chat partners (im_user_info, one JSON row
 * per uid). The gift and read-report tables live in ChatDatabase; their DAOs are handed out here
 * too. Opened on first use with the application context.
 */
public class AppDatabase extends SQLiteOpenHelper {
    /**
     * onCreate runs only when app.db does not exist yet; a higher version would call onUpgrade,
     * which alters nothing.
     */
    private static final int VERSION = 1;
    private static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context, "app.db", null, VERSION);
    }

    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase(AppUtils.getContext());
        }
        return instance;
    }

    public static AppDatabase getAppDataBase() {
        return getInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE im_user_info (uid TEXT PRIMARY KEY NOT NULL, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public IMUserInfoDao imUserInfoDao() {
        // Each call makes a new, stateless wrapper over the shared helper, so callers may cache it
        // or not.
        return new IMUserInfoDao(this);
    }

    public GiftEffectDao giftEffectDao() {
        return new GiftEffectDao(ChatDatabase.getInstance());
    }

    public GiftEffectDao getGiftEffectDao() {
        return giftEffectDao();
    }

    public ConversationReportDao conversationReportDao() {
        return new ConversationReportDao(ChatDatabase.getInstance());
    }

    /** Closes the database; the next getInstance opens it again. */
    public void closeDatabase() {
        synchronized (AppDatabase.class) {
            close();
            // Clears the singleton only if it is still this object, so closing a stale reference
            // never drops a newer instance.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
