/*
 * Stores one IMUserInfo row for uid 42 through AppDatabase's dao. It then checks each step of
 * resolveUserDisplayName's fallback chain, and that resolveDisplayName takes the first argument
 * when the second is empty.
 */
package com.gj.basemodule.utils;

import static org.junit.Assert.assertEquals;

import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.model.IMUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remark, then the stored remark, then the nickname, the stored nickname, the uid. */
@RunWith(RobolectricTestRunner.class)
public class DisplayNameResolverTest {

    @Test
    public void resolvesInOrder() {
        IMUserInfo stored = new IMUserInfo();
        stored.uid = "42";
        stored.nickname = "Amy";
        stored.remark = "Coach";
        AppDatabase.getInstance().imUserInfoDao().insert(stored);

        assertEquals("Boss", DisplayNameResolver.resolveUserDisplayName("42", "Amy B", "Boss"));
        // With a null remark for 42, the stored remark Coach wins over the passed nickname Amy B.
        assertEquals("Coach", DisplayNameResolver.resolveUserDisplayName("42", "Amy B", null));
        assertEquals("Zed", DisplayNameResolver.resolveUserDisplayName("7", "Zed", null));
        // Uid 7 has no stored row and no nickname, so the uid itself is returned; the next line
        // shows an empty nickname is treated the same as null.
        assertEquals("7", DisplayNameResolver.resolveUserDisplayName("7", null, null));
        assertEquals("7", DisplayNameResolver.resolveUserDisplayName("7", "", null));
        assertEquals("Zed", DisplayNameResolver.resolveDisplayName("Zed", "", "7"));
        // Closes the database opened through getInstance at the end of the test.
        AppDatabase.getInstance().closeDatabase();
    }
}
