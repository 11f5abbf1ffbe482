/*
 * Fills in and publishes love stories on StoryEditActivity for a user logged in on the TestServer
 * server, with a second user created as the lover to look up by id. The helpers find views by
 * position: child returns the n-th child of the page's top layout, texts returns the story and
 * lover-id fields, and click finds a button by its label. pick writes a file and delivers it
 * through Album.deliverPicked, and filledStory combines these into a complete form. The tests
 * check the stored story, the refusal of an incomplete form, the restored draft, a failed upload
 * and a cover surviving recreation.
 */
package com.zenlemex.chatapp.story.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.await;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.zenlemex.chatapp.story.viewmodel.StoryEditViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** Writing a love story on StoryEditActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoryEditActivityTest {
    private ApiServer server;
    /**
     * The second user's uid, typed into the lover search and expected as the stored lover's id.
     */
    private String loverId;

    @Before
    public void setUp() {
        server = TestServer.get();
        Map<String, Object> me = server.state.newUser("Ann", 2);
        server.state.passwords.put((String) me.get("uid"), "pw");
        // Bob is never logged in, because only his uid is used.
        loverId = (String) server.state.newUser("Bob", 1).get("uid");
        await(UserRepository.getInstance().loginWithPassword((String) me.get("uid"), "pw"));
    }

    @Test
    public void publishesCoverPhotosTextAndLover() throws IOException {
        StoryEditActivity activity = filledStory("cover.jpg", "photo.jpg");

        click(activity, "发布");
        TestServer.idleUntil(activity::isFinishing);

        // The newest story is the last entry in the server list.
        Map<String, Object> story = server.state.stories.get(server.state.stories.size() - 1);
        assertEquals("我们的故事", story.get("content"));
        assertEquals(loverId, ((Map<?, ?>) story.get("lover")).get("id"));
        // With both a cover and a photo picked, pics has one entry, so the cover is not counted in
        // it.
        assertEquals(1, ((List<?>) story.get("pics")).size());
    }

    @Test
    public void withoutPhotosNothingIsSentAndTheDraftComesBack() throws IOException {
        // The count is taken first so the test can show that nothing was added.
        int before = server.state.stories.size();
        ActivityController<StoryEditActivity> controller = Robolectric.buildActivity(StoryEditActivity.class).setup();
        StoryEditActivity activity = controller.get();
        texts(activity).get(0).setText("草稿");
        // Text and a cover are given but no photo and no lover, so publishing is refused with a
        // toast and the story count stays the same.
        pick(activity, "封面", "cover2.jpg");
        click(activity, "发布");
        assertEquals("请填写故事、封面、照片和TA", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.state.stories.size());

        // The first page is finished and destroyed before the new one is built, so the text and
        // cover it shows can only come from the saved draft.
        activity.finish();
        controller.pause().stop().destroy();
        StoryEditActivity reopened = Robolectric.buildActivity(StoryEditActivity.class).setup().get();
        assertEquals("草稿", texts(reopened).get(0).getText().toString());
        // photoCover holds a list, and its first item is the restored cover.
        String cover = new ViewModelProvider(reopened).get(StoryEditViewModel.class).getPhotoCover().getValue().get(0).getPath();
        assertTrue(cover.endsWith("cover2.jpg"));
    }

    @Test
    public void pictureThatCannotBeCompressedReportsAFailedUploadAndStays() throws IOException {
        StoryEditActivity activity = filledStory("cover3.jpg", "gone.jpg");
        // The photo is deleted after being picked, so its compression fails at publish time.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").delete();
        click(activity, "发布");
        StoryEditViewModel model = new ViewModelProvider(activity).get(StoryEditViewModel.class);
        // A null value does not match FALSE, so the wait ends only when the failure itself is
        // reported.
        TestServer.idleUntil(() -> Boolean.FALSE.equals(model.getUploadResults().getValue()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void coverPickedOverADraftStaysWhenThePageIsRecreated() throws IOException {
        // The first page leaves a draft with its own cover, so the second page starts from that
        // draft.
        ActivityController<StoryEditActivity> drafted = Robolectric.buildActivity(StoryEditActivity.class).setup();
        pick(drafted.get(), "封面", "draftCover.jpg");
        drafted.get().finish();
        drafted.pause().stop().destroy();

        ActivityController<StoryEditActivity> controller = Robolectric.buildActivity(StoryEditActivity.class).setup();
        // The cover picked over the draft is expected to survive recreate, and it is compared by
        // file name against newCover.jpg.
        pick(controller.get(), "封面", "newCover.jpg");
        controller.recreate();
        String cover = new ViewModelProvider(controller.get()).get(StoryEditViewModel.class).getPhotoCover().getValue().get(0).getPath();
        assertEquals("newCover.jpg", new File(cover).getName());
    }

    private static View child(StoryEditActivity activity, int index) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    /**
     * The story text is the first child and the lover-id field is the fourth. Both casts break if
     * the layout order changes.
     */
    private static List<EditText> texts(StoryEditActivity activity) {
        return java.util.Arrays.asList((EditText) child(activity, 0), (EditText) child(activity, 3));
    }

    /**
     * Searches the top layout's children for a Button whose text equals the label and clicks the
     * first match. It throws AssertionError if no button has that label.
     */
    private static void click(StoryEditActivity activity, String text) {
        ViewGroup root = (ViewGroup) child(activity, 0).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button && text.contentEquals(((Button) root.getChildAt(i)).getText())) {
                root.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Taps the button and picks one new image file in the album. */
    private static void pick(StoryEditActivity activity, String button, String name) throws IOException {
        // Writes a short file, replacing any file with the same name, opens the album with the
        // button and delivers the file as the only pick.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        click(activity, button);
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(file.getAbsolutePath());
        Album.deliverPicked(Collections.singletonList(albumFile));
        // Lets queued work run so the pick is applied before the caller continues.
        TestServer.idleUntil(() -> true);
    }

    /** The editor with the text, a cover, a photo and the lover found by id. */
    private StoryEditActivity filledStory(String cover, String photo) throws IOException {
        StoryEditActivity activity = Robolectric.buildActivity(StoryEditActivity.class).setup().get();
        texts(activity).get(0).setText("我们的故事");
        pick(activity, "封面", cover);
        pick(activity, "照片", photo);
        texts(activity).get(1).setText(loverId);
        // The lover is searched by uid, and the wait ends when the sixth child shows the found
        // user's nickname, Bob.
        click(activity, "搜索");
        TestServer.idleUntil(() -> "Bob".contentEquals(((TextView) child(activity, 5)).getText()));
        return activity;
    }
}
