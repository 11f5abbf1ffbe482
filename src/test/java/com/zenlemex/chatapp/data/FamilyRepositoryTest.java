/*
 * Runs FamilyRepository calls against the test server as a freshly logged-in owner and checks both
 * the replies and the server's own state. setUp makes a user with a password, logs in with it and
 * marks the client as logged in before any family call. One test creates a family with a picture,
 * edits its announcement, and finds it by info and by name. The other checks that a second family
 * is refused until the first is deleted, and that deleting it posts a FamilyChangedEvent and
 * resets the cached family id.
 */
package com.zenlemex.chatapp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testsupport.TestServer.await;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.zenlemex.chatapp.event.FamilyChangedEvent;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;
import tv.zenlemex.core.network.exception.ApiException;

/** The other family calls: create with a picture, edit, find, sign in, dissolve. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRepositoryTest {
    private final FamilyRepository repository = FamilyRepository.getInstance();
    private ApiServer server;
    /**
     * The last FamilyChangedEvent received by onChanged while this test is registered on the
     * default EventBus.
     */
    private FamilyChangedEvent changed;

    @Before
    public void setUp() {
        server = TestServer.get();
        String uid = (String) server.state.newUser("Owner", 1).get("uid");
        server.state.passwords.put(uid, "pw");
        await(UserRepository.getInstance().loginWithPassword(uid, "pw"));
        UserInfoConfig.getInstance().updateUserId(uid);
        // Logging in is not all: the client's user id and logged flag are also set before any
        // family call.
        UserPrefs.getInstance().setLogged(true);
    }

    @Test
    public void familyMadeWithAPictureIsFoundAndEdited() throws IOException {
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "family.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // Three arbitrary bytes, only so the picture file exists and has content to upload.
            out.write(new byte[]{1, 2, 3});
        }
        // System.nanoTime makes the name unlikely to match any other family, so get(0) of the
        // search below is this one.
        String fid = await(repository.createFamily(pic, "Sunny" + System.nanoTime())).fid;
        await(repository.updateAnnouncement(fid, "welcome"));

        FamilyCreateResponse family = await(repository.getFamilyInfo(fid));
        assertEquals("welcome", family.announcement);
        // The stored picture path ends with the family's own id.
        assertTrue(family.pic.endsWith("/files/family" + fid));
        assertEquals(fid, await(repository.searchFamily(family.name)).get(0).fid);
    }

    @Test
    public void aMemberCannotMakeASecondFamilyUntilTheFirstIsDissolved() {
        EventBus.getDefault().register(this);
        String fid = await(repository.createFamily(null, "First")).fid;
        // The client's cached family id is set to the new family before a second create is asked
        // for.
        UserInfoConfig.getInstance().fid = fid;
        try {
            await(repository.canCreate());
            fail("a second family was allowed");
        } catch (ApiException e) {
            // The refusal must come as an ApiException with code 50207.
            assertEquals(50207, e.getCode());
        }

        await(repository.deleteFamily(fid));

        // Deleting resets the cached family id to "0" and posts an event carrying the deleted id;
        // the server no longer holds the family, and canCreate succeeds again.
        assertEquals("0", UserInfoConfig.getInstance().fid);
        assertEquals(fid, changed.getFid());
        assertFalse(server.state.families.containsKey(fid));
        await(repository.canCreate());
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onChanged(FamilyChangedEvent event) {
        changed = event;
    }
}
