/*
 * Opens family and message-settings pages by posting a chat card through MessageSender and reading
 * the activity it started, then drives each page by its fields and methods. Results are checked on
 * the server state, on the family repository and on MFConfig. Some of these are process-wide
 * singletons, so tearDown puts them back after each test. The tests cover creating a family once,
 * editing an announcement as owner and as non-manager, and switching message reminders, including
 * a refusal after the session is cleared.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;
import static testsupport.TestServer.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.bean.UserCardMessage;
import com.gj.rong.utils.MessageSender;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.zenlemex.chatapp.data.FamilyRepository;
import com.zenlemex.chatapp.mine.setting.MsgSettingsActivity;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import standin.server.ProfileEndpoints;
import standin.server.State;

/** The family and message-settings pages that chat cards open do their jobs. */
@RunWith(RobolectricTestRunner.class)
public class CardPagesTest {

    /**
     * MainScreen, MFConfig and UserInfoConfig keep their state between tests, so the running
     * screens, the reminder flag and my family id are reset here.
     */
    @After
    public void tearDown() {
        MainScreen.stopAll();
        MFConfig.getInstance().showMsgRemind = true;
        UserInfoConfig.getInstance().fid = null;
    }

    /** Taps a card in a chat and opens the page it starts. */
    private static <A extends Activity> A open(String action, String targetId, Class<A> page) {
        UserCardMessage card = new UserCardMessage("card");
        card.action = action;
        card.targetId = targetId;
        // Starts that are already queued are drained first, so the intent read after the post is
        // the one this card started.
        while (MainScreen.nextStarted() != null) {
            // drops what opened before
        }
        // The card is posted first and then settled, so the card's handler runs before the started
        // intent is read.
        MessageSender.getInstance().post(card);
        MainScreen.settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void createFamilyCard_makesMyFamilyFromNameAndPicture_onlyOnce() throws Exception {
        MainScreen me = new MainScreen(1);
        MainScreen.start();
        CreateFamilyActivity page = open("createFamily", null, CreateFamilyActivity.class);
        File photo = File.createTempFile("family", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        AlbumFile picked = new AlbumFile();
        picked.setPath(photo.getPath());
        // The picked file is queued before pickPicture, so the album call returns this picture.
        Album.deliverPicked(Collections.singletonList(picked));
        page.pickPicture();
        // The picture is handled asynchronously; create is only called once page.pic is set.
        idleUntil(() -> page.pic != null);
        page.nameInput.setText("Sunny");
        page.create();
        idleUntil(page::isFinishing);

        String fid = UserInfoConfig.getInstance().fid;
        FamilyCreateResponse family = await(FamilyRepository.getInstance().getFamilyInfo(fid));
        assertEquals("Sunny", family.name);
        // The stored picture path ends with "/files/family" followed by the family id.
        assertTrue(family.pic.endsWith("/files/family" + fid));
        // The creator is recorded in the family with the value 1.
        assertEquals(Integer.valueOf(1), me.server.state.familyMembers.get(fid).get(me.uid));
        assertEquals(fid, shadowOf(page).getNextStartedActivity().getStringExtra("familyId"));

        // A second card for the same user must close the page and show the already-in-a-family
        // toast.
        CreateFamilyActivity again = open("createFamily", null, CreateFamilyActivity.class);
        idleUntil(again::isFinishing);
        assertEquals("你已经加入了家族", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void familyAnnouncementCard_showsIt_andOnlyAManagerSavesIt() {
        MainScreen owner = new MainScreen(1);
        // The owner creates the family through the repository and sets its announcement directly
        // in server state before any page opens.
        String fid = await(FamilyRepository.getInstance().createFamily(null, "Fam")).fid;
        Map<String, Object> family = owner.server.state.families.get(fid);
        family.put("announcement", "hello");
        MainScreen.start();

        FamilyDeclarationActivity page = open("familyAnn", fid, FamilyDeclarationActivity.class);
        idleUntil(() -> "hello".contentEquals(page.announcementInput.getText()));
        assertEquals("Fam", page.nameView.getText().toString());
        page.announcementInput.setText("welcome");
        page.save();
        idleUntil(page::isFinishing);
        assertEquals("welcome", family.get("announcement"));

        // A second user signs in, and this user does not manage the family.
        new MainScreen(1);
        FamilyDeclarationActivity other = open("familyAnn", fid, FamilyDeclarationActivity.class);
        idleUntil(() -> "welcome".contentEquals(other.announcementInput.getText()));
        other.announcementInput.setText("mine");
        other.save();
        // The save is refused with a no-permission toast, so the page stays open and the stored
        // announcement keeps its old value.
        idleUntil(() -> "没有权限".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(other.isFinishing());
        assertEquals("welcome", family.get("announcement"));
    }

    @Test
    public void offlineRemindCard_switchesMessageRemindersOnTheServer() {
        MainScreen me = new MainScreen(1);
        MainScreen.start();
        MsgSettingsActivity page = open("mfOfflineRemind", null, MsgSettingsActivity.class);
        // The first CompoundButton in the page's view tree is taken as the reminder switch.
        CompoundButton remind = FamilyApplyActivityTest.find(page.getWindow().getDecorView(), CompoundButton.class);
        assertTrue(remind.isChecked());

        remind.performClick();
        idleUntil(() -> !MFConfig.getInstance().showMsgRemind);
        assertEquals("0", ProfileEndpoints.profile(me.server).settings.get(me.uid).get("msgRemind"));
        // The local flag is reset to true, so the reload can only turn it off again if the server
        // kept "0".
        MFConfig.getInstance().showMsgRemind = true;
        await(LoginRepository.getInstance().getConfig()); // the config brings the saved switch back
        assertFalse(MFConfig.getInstance().showMsgRemind);

        for (State.Session session : me.server.state.sessions.values()) {
            if (me.uid.equals(session.uid)) {
                session.uid = null; // my session ended: the server refuses the next change
            }
        }
        remind.performClick();
        // After the refused change, the switch must go back to unchecked and the flag must stay
        // off.
        idleUntil(() -> !remind.isChecked());
        assertFalse(MFConfig.getInstance().showMsgRemind);
    }
}
