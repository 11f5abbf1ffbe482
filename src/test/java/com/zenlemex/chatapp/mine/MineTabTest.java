/*
 * Drives the me tab and the settings repository for a user signed in with ProfileUser.signIn,
 * whose server field gives the server state that is read back afterwards. The first test writes
 * new values into the user's stored record before the fragment is attached, so the tab can only
 * show them by reloading. The second test makes each settings request in turn, waiting on each
 * with await, and then reads the stored settings and the feedback report from the server.
 */
package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.TestServer.await;
import static testsupport.TestServer.idleUntil;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.rong.model.BalanceInfo;
import com.lormedex.calridex.profile.ProfileUser;
import com.zenlemex.chatapp.data.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.ProfileEndpoints;

/** The "me" tab and the settings calls. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    // the tab reloads my info and shows it; the balance comes as the tab asks for it
    @Test
    public void meTabShowsMyReloadedInfo() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        // me() is the user's stored record, changed here before the tab exists.
        me.me().put("nickname", "Ann B");
        me.me().put("coin", 12);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment tab = new UserFragment();
        // commitNow attaches the fragment synchronously, so tab.getView() is already non-null on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // The nickname view is found by position as the root's first child, so this cast breaks if
        // the layout order changes.
        TextView nickname = (TextView) ((android.view.ViewGroup) tab.getView()).getChildAt(0);
        // The reload is asynchronous, so the test waits with idleUntil until the text matches
        // instead of asserting at once.
        idleUntil(() -> "Ann B".contentEquals(nickname.getText()));
        assertFalse(tab.isLoading());
        // The balance is fetched straight from the repository, and the int coin value 12 seeded
        // above comes back as the string "12".
        BalanceInfo balance = await(UserRepository.getInstance().getBalance(4));
        assertEquals("12", balance.balance);
    }

    // prices and switches reach the server under their own names
    @Test
    public void settingsAreSaved() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        MineSettingRepository settings = MineSettingRepository.getInstance();
        await(settings.setVideoPrice(30));
        await(settings.setAudioAllow(false));
        await(settings.setHideSwitch(true));
        await(settings.sendFeedback("qq1", "建议", "Pixel", "14"));
        // Settings are kept per uid as strings, so the int price 30 reads back as "30" and the
        // false audio switch reads back as "0".
        Map<String, String> kept = ProfileEndpoints.profile(me.server).settings.get(me.uid);
        assertEquals("30", kept.get("videoPrice"));
        assertEquals("0", kept.get("audioAllow"));
        // Feedback reports are looked up by request path, and their content field holds the second
        // argument given to sendFeedback.
        assertEquals("建议", me.server.state.reports.get("/app/feedback").get("content"));
    }
}
