/*
 * Robolectric tests that run the family square list against the in-process ApiServer. setUp builds
 * two families under two different owners, has only the second owner sign in, and then logs in as
 * Ann, who belongs to neither, so every test starts from the same two-family ranking. Each test
 * opens FamilySquareActivity and waits until the presenter holds both families. It then checks the
 * order, the rendered rows, or what presenter.joinFamily leaves on screen and on the server. The
 * rows helper lays the RecyclerView out by hand so that its children exist to inspect.
 */
package com.zenlemex.chatapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.await;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.data.FamilyRepository;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.presenter.FamilySquareListPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** The family square: the ranking, applying to join with a reason, and a full family. */
@RunWith(RobolectricTestRunner.class)
public class FamilySquareListFragmentTest {
    /**
     * Family ids returned by createFamily; busy is the family whose owner signed in.
     */
    private ApiServer server;
    private String busy;
    private String quiet;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Clearing both tables leaves only the two families made below, which is why the tests can
        // wait for exactly two items.
        server.state.families.clear();
        server.state.familyMembers.clear();
        // createFamily and signIn act for whoever is logged in, so each login must come before the
        // calls it governs.
        login(user("Owner1"));
        quiet = await(FamilyRepository.getInstance().createFamily(null, "Quiet")).fid;
        login(user("Owner2"));
        busy = await(FamilyRepository.getInstance().createFamily(null, "Busy")).fid;
        // This sign-in is the only difference between the two families, and the ranking test
        // expects it to put Busy ahead of Quiet.
        await(FamilyRepository.getInstance().signIn());
        // Ann owns neither family, so she is in a position to apply to one.
        login(user("Ann"));
    }

    @Test
    public void rankingListsTheMostContributingFamilyFirst() {
        FamilySquareListFragment fragment = open();
        // The list loads asynchronously; reading items before this wait could see an empty or
        // partial list.
        TestServer.idleUntil(() -> items(fragment).size() == 2);
        assertEquals(busy, items(fragment).get(0).fid);
        // Row 1 is read from the laid-out views rather than from the presenter, so this also
        // checks that the adapter bound Quiet's name.
        assertEquals("Quiet", ((TextView) rows(fragment).get(1).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void joiningAsksForAReasonAndSendsTheApplication() {
        FamilySquareListFragment fragment = open();
        TestServer.idleUntil(() -> items(fragment).size() == 2);

        // Item 1 is Quiet, per the ranking; calling the presenter directly skips the row's join
        // button.
        fragment.getPresenter().joinFamily(fragment.requireActivity(), items(fragment).get(1));
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etReason)).setText("想加入");
        dialog.findViewById(R.id.btnConfirm).performClick();

        TestServer.idleUntil(() -> !dialog.isShowing());
        // Taking the last apply picks the one this test just sent, whatever earlier tests left in
        // the list.
        Map<String, Object> apply = server.state.familyApplies.get(server.state.familyApplies.size() - 1);
        assertEquals(quiet, apply.get("fid"));
        assertEquals("想加入", apply.get("reason"));
    }

    @Test
    public void aFullFamilyIsMarkedFull() {
        // Capping Quiet at one member before the page opens is what should make it full when Ann
        // tries to join.
        server.state.families.get(quiet).put("maxNum", 1);
        FamilySquareListFragment fragment = open();
        TestServer.idleUntil(() -> items(fragment).size() == 2);
        FamilyCreateResponse family = items(fragment).get(1);

        fragment.getPresenter().joinFamily(fragment.requireActivity(), family);

        // family is the same object the presenter holds, so the wait ends once the join marks that
        // item full.
        TestServer.idleUntil(() -> family.isFull);
        // The row is read after the flag flips, so it shows the relabelled join button, 已满.
        assertEquals("已满", ((TextView) rows(fragment).get(1).findViewById(R.id.tvJoin)).getText().toString());
    }

    private FamilySquareListFragment open() {
        // setup() runs create, start and resume, so the fragment is attached when it returns; the
        // list fragment is taken as the first one the activity added.
        FamilySquareActivity page = Robolectric.buildActivity(FamilySquareActivity.class).setup().get();
        FamilySquareListFragment fragment = (FamilySquareListFragment) page.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(fragment);
        return fragment;
    }

    private static List<FamilyCreateResponse> items(FamilySquareListFragment fragment) {
        // The cast is needed to reach getItems, the presenter's list behind the rows.
        return ((FamilySquareListPresenter) fragment.getPresenter()).getItems();
    }

    private static List<View> rows(FamilySquareListFragment fragment) {
        RecyclerView list = find(fragment.getView());
        // Robolectric does no layout pass on its own; measuring at an exact 1080 by 5000 and
        // laying out makes the RecyclerView create and bind child rows, and the tall height leaves
        // room for both.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // An empty result means the layout made no rows, which would otherwise surface as a less
        // clear index failure in the test.
        assertTrue(rows.size() > 0);
        return rows;
    }

    /**
     * Depth-first search that returns the first RecyclerView under view, or null when there is
     * none or view is null.
     */
    static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String user(String name) {
        // Registers a user with the server and gives it the password that every login here uses.
        String uid = (String) server.state.newUser(name, 1).get("uid");
        server.state.passwords.put(uid, "pw");
        return uid;
    }

    private static void login(String uid) {
        // After the server login, the client-side user id and logged flag are set as well, so both
        // sides agree on who is logged in.
        await(UserRepository.getInstance().loginWithPassword(uid, "pw"));
        UserInfoConfig.getInstance().updateUserId(uid);
        UserPrefs.getInstance().setLogged(true);
    }
}
