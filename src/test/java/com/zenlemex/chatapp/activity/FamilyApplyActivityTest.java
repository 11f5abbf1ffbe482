/*
 * setUp creates an owner and a family. Each applicant is made by logging in as a new user and
 * calling requestJoin, and the owner logs back in before the page opens, because login decides the
 * acting user. Tests wait on the fragment presenter's items, then read the server's familyMembers
 * and familyApplies to confirm the action reached it. rows and find are package-visible helpers
 * that lay out a fragment's first RecyclerView and collect its bound rows.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static testsupport.TestServer.await;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.data.FamilyRepository;
import com.zenlemex.chatapp.fragments.FamilyApplyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** Reviewing join applications: accept one, refuse all waiting, and a page a non-manager can't keep. */
@RunWith(RobolectricTestRunner.class)
public class FamilyApplyActivityTest {
    private ApiServer server;
    private String owner;
    private String fid;

    @Before
    public void setUp() {
        server = TestServer.get();
        owner = user("Owner");
        login(owner);
        // The owner is logged in when createFamily runs, so the owner is the one who creates the
        // family.
        fid = await(FamilyRepository.getInstance().createFamily(null, "Fam" + owner)).fid;
    }

    @Test
    public void acceptingAnApplicationMakesAMember() {
        String ann = applicant("Ann");
        // applicant leaves the applicant logged in, so the owner must log in again before opening
        // the page.
        login(owner);
        FamilyApplyFragment fragment = open();
        TestServer.idleUntil(() -> fragment.getPresenter().getItems().size() == 1);

        rows(fragment).get(0).findViewById(R.id.tvAccept).performClick();

        TestServer.idleUntil(() -> fragment.getPresenter().getItems().get(0).getStatus() == 1);
        // familyMembers maps a family id to user ids and their stored value; the accepted
        // applicant is stored with 3.
        assertEquals(Integer.valueOf(3), server.state.familyMembers.get(fid).get(ann));
    }

    @Test
    public void refusingAllRefusesEveryWaitingApplication() {
        applicant("Bob");
        applicant("Cid");
        login(owner);
        FamilyApplyFragment fragment = open();
        TestServer.idleUntil(() -> fragment.getPresenter().getItems().size() == 2);

        // Calls the presenter directly, so no dialog or button in the page takes part.
        fragment.getPresenter().refuseAllApplies();

        TestServer.idleUntil(() -> fragment.getPresenter().getItems().stream().allMatch(model -> model.getStatus() == 2));
        // statuses keeps only applications of this family, so both waiting applications must now
        // read 2.
        assertEquals(java.util.Arrays.asList(2, 2), statuses());
    }

    @Test
    public void pageClosesForSomeoneWhoManagesNoFamily() {
        login(user("Dan"));
        FamilyApplyActivity page = Robolectric.buildActivity(FamilyApplyActivity.class).setup().get();
        // Dan manages no family, so the test passes only once the page finishes itself.
        TestServer.idleUntil(page::isFinishing);
    }

    private FamilyApplyFragment open() {
        FamilyApplyActivity page = Robolectric.buildActivity(FamilyApplyActivity.class).setup().get();
        return (FamilyApplyFragment) page.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    private String applicant(String name) {
        String uid = user(name);
        login(uid);
        await(FamilyRepository.getInstance().requestJoin(fid, "hi"));
        return uid;
    }

    private List<Integer> statuses() {
        List<Integer> statuses = new java.util.ArrayList<>();
        for (Map<String, Object> apply : server.state.familyApplies) {
            if (apply.get("fid").equals(fid)) {
                statuses.add((Integer) apply.get("status"));
            }
        }
        return statuses;
    }

    /** The list's rows, laid out. */
    static List<View> rows(androidx.fragment.app.Fragment fragment) {
        // find returns null when the fragment's view holds no RecyclerView.
        RecyclerView list = find(fragment.getView(), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new java.util.ArrayList<>();
        // Only laid-out children are collected, so rows beyond the 5000-pixel height would be left
        // out.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static <V extends View> V find(View view, Class<V> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String user(String name) {
        String uid = (String) server.state.newUser(name, 1).get("uid");
        // Every user gets the password "pw", which login uses.
        server.state.passwords.put(uid, "pw");
        return uid;
    }

    private static void login(String uid) {
        await(UserRepository.getInstance().loginWithPassword(uid, "pw"));
        // Besides the repository login, the user id and logged flag are set in UserInfoConfig and
        // UserPrefs, so screens that read those see this user.
        UserInfoConfig.getInstance().updateUserId(uid);
        UserPrefs.getInstance().setLogged(true);
    }
}
