/*
 * Manages a family's members from the member list in FamilyDetailActivity, acting as the family's
 * owner. setUp has the owner create a family and Ann ask to join, then logs back in as the owner
 * to accept her. Every test therefore starts with two members and the owner logged in. Each action
 * goes through a row's menu or a row tap and then a dialog, and the test waits on the server's
 * familyMembers map and on the presenter's items. The helpers find views by text, lay out the
 * RecyclerView so its rows exist, and log in by also setting the client's user id and logged flag.
 */
package com.zenlemex.chatapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.TestServer.await;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.R2;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.data.FamilyRepository;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.presenter.FamilyMemberListPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** Managing a family's members: roles from the row menu, kicking, handing the family over. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberListFragmentTest {
    private ApiServer server;
    private String owner;
    private String ann;
    /**
     * The family created in setUp; the server keys member roles by it.
     */
    private String fid;

    @Before
    public void setUp() {
        server = TestServer.get();
        owner = user("Owner");
        login(owner);
        fid = await(FamilyRepository.getInstance().createFamily(null, "Fam" + owner)).fid;
        ann = user("Ann");
        login(ann);
        await(FamilyRepository.getInstance().requestJoin(fid, "hi"));
        login(owner);
        // The owner accepts Ann's application and stays logged in for the tests.
        await(FamilyRepository.getInstance().acceptApply(ann));
    }

    @Test
    public void patriarchMakesAMemberDeputyFromTheRowMenu() {
        FamilyMemberListFragment fragment = open(null);
        List<View> rows = rows(fragment);
        // Row 0 is the owner's own row and shows no menu button; row 1 is Ann's.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.rlMore).getVisibility());

        rows.get(1).findViewById(R.id.rlMore).performClick();
        click(ShadowDialog.getLatestDialog(), "设为副族长");
        // After the menu choice a new dialog is shown, and its R2.id.i1 view is clicked to go on.
        ShadowDialog.getLatestDialog().findViewById(R2.id.i1).performClick();

        // The server gives Ann role 4 first, then the list reloads with two members and Ann's row
        // at 4.
        TestServer.idleUntil(() -> Integer.valueOf(4).equals(server.state.familyMembers.get(fid).get(ann)));
        TestServer.idleUntil(() -> items(fragment).size() == 2 && items(fragment).get(1).identity == 4);
    }

    @Test
    public void kickingRemovesTheMember() {
        FamilyMemberListFragment fragment = open(null);
        rows(fragment).get(1).findViewById(R.id.rlMore).performClick();
        click(ShadowDialog.getLatestDialog(), "踢出家族");
        ShadowDialog.getLatestDialog().findViewById(R2.id.i1).performClick();

        // The list drops to the owner alone, and the server no longer lists Ann.
        TestServer.idleUntil(() -> items(fragment).size() == 1);
        assertFalse(server.state.familyMembers.get(fid).containsKey(ann));
    }

    @Test
    public void transferHandsTheFamilyOverAndClosesThePage() {
        // In transferPatriarch mode, a plain row tap starts the handover instead of the menu.
        FamilyMemberListFragment fragment = open("transferPatriarch");
        rows(fragment).get(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R2.id.i1).performClick();

        // Completing the handover finishes the page.
        TestServer.idleUntil(() -> fragment.requireActivity().isFinishing());
        assertEquals(Integer.valueOf(1), server.state.familyMembers.get(fid).get(ann));
        // Ann now holds role 1, and the former owner holds role 3.
        assertEquals(Integer.valueOf(3), server.state.familyMembers.get(fid).get(owner));
    }

    private FamilyMemberListFragment open(String type) {
        // type is null for the normal list and names the mode otherwise; the fragment is the
        // activity's first one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyDetailActivity.class)
                .putExtra("familyId", fid).putExtra("type", type);
        FamilyDetailActivity page = Robolectric.buildActivity(FamilyDetailActivity.class, intent).setup().get();
        FamilyMemberListFragment fragment = (FamilyMemberListFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The list is ready once both members are in it.
        TestServer.idleUntil(() -> items(fragment).size() == 2);
        return fragment;
    }

    private static List<FamilyMemberModel> items(FamilyMemberListFragment fragment) {
        FamilyMemberListPresenter presenter = fragment.getPresenter();
        // Until the fragment has its presenter there are no items, so the waits keep going instead
        // of failing.
        return presenter == null ? new ArrayList<>() : presenter.getItems();
    }

    /**
     * Clicks the first view, in depth-first order, whose text equals the string.
     */
    private static void click(Dialog dialog, String text) {
        View view = withText(dialog.getWindow().getDecorView(), text);
        view.performClick();
    }

    private static View withText(View view, String text) {
        // Matches on toString, so styled text counts by its characters; returns null when no view
        // in the tree matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<View> rows(FamilyMemberListFragment fragment) {
        // The RecyclerView is found by FamilySquareListFragmentTest.find; the fixed 1080 by 5000
        // layout makes its rows exist.
        RecyclerView list = FamilySquareListFragmentTest.find(fragment.getView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private String user(String name) {
        String uid = (String) server.state.newUser(name, 1).get("uid");
        server.state.passwords.put(uid, "pw");
        return uid;
    }

    /**
     * Besides logging in, sets the client's user id and logged flag, so every switch of user also
     * switches these.
     */
    private static void login(String uid) {
        await(UserRepository.getInstance().loginWithPassword(uid, "pw"));
        UserInfoConfig.getInstance().updateUserId(uid);
        UserPrefs.getInstance().setLogged(true);
    }
}
