package com.lormedex.calridex.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.calridex.live.RoomPeer;
import com.lormedex.calridex.live.api.LiveRoomRepository;
import com.lormedex.calridex.profile.ProfileUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.ChatEndpoints;
import standin.server.ProfileEndpoints;
import testsupport.TestServer;

/** The profile and relation screens of the social version, each through its presenter. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private ProfileUser me;
    private String other;

    @Before
    public void setUp() {
        me = ProfileUser.signIn("Ann", 2);
        other = me.other("Bob", 1);
    }

    /**
     * Passes the target uid under PersonActivity.USER_ID. It runs setup, so the activity is
     * created, started and resumed before it is returned.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(PersonActivity.USER_ID, userId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Set<String> follows() {
        // getOrDefault yields an empty set while Ann has no entry, so contains checks work before
        // her first follow.
        return ChatEndpoints.chat(me.server).follows.getOrDefault(me.uid, java.util.Collections.emptySet());
    }

    private Set<String> blacks() {
        return ChatEndpoints.chat(me.server).blacks.getOrDefault(me.uid, java.util.Collections.emptySet());
    }

    @Test
    public void followAndUnfollowAUserFromTheirCard() {
        PersonActivity card = open(PersonActivity.class, other);
        // Waits until the card has loaded Bob's name, so the first click acts on a loaded profile.
        idleUntil(() -> "Bob".contentEquals(card.nameView.getText()));

        card.followButton.performClick();
        // The button's label changing is the signal that the follow request has finished; only
        // then is the server set checked.
        idleUntil(() -> "取消关注".contentEquals(card.followButton.getText()));
        assertTrue(follows().contains(other));

        card.followButton.performClick();
        idleUntil(() -> "关注".contentEquals(card.followButton.getText()));
        assertFalse(follows().contains(other));
    }

    @Test
    public void chatOpensOnlyWhenTheServerAllowsIt() {
        PersonActivity card = open(PersonActivity.class, other);
        // Index 2 of the card's column is the chat action. The first tap is allowed and starts the
        // conversation screen.
        card.column.getChildAt(2).performClick();
        idleUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
        assertEquals(RongConversationActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

        // Putting Ann into Bob's blacklist on the server makes the next chat tap fail. The test
        // expects a toast and no started activity.
        ChatEndpoints.chat(me.server).blacks.computeIfAbsent(other, k -> new java.util.HashSet<>()).add(me.uid);
        card.column.getChildAt(2).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        // The intent from the first tap was already taken at the assertion above, so null here
        // means the second tap started nothing.
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void blockedUserIsInTheBlacklistUntilUnblocked() {
        PersonActivity card = open(PersonActivity.class, other);
        card.blockButton.performClick();
        // Blocking is confirmed in the server state first.
        idleUntil(() -> blacks().contains(other));

        // A newly opened card must then show the unblock label, so the block state comes back from
        // the server and not from the old card.
        PersonActivity again = open(PersonActivity.class, other);
        idleUntil(() -> "取消拉黑".contentEquals(again.blockButton.getText()));

        com.lormedex.calridex.user.act.BlacklistActivity blacklist =
                Robolectric.buildActivity(com.lormedex.calridex.user.act.BlacklistActivity.class).setup().get();
        // Bob is the only blocked user, so the list has exactly one row. Tapping it must remove
        // him from the server set.
        idleUntil(() -> blacklist.column.getChildCount() == 1);
        blacklist.column.getChildAt(0).performClick();
        idleUntil(() -> !blacks().contains(other));
    }

    @Test
    public void savedBioReachesTheServerAndClosesThePage() {
        BioEditActivity page = Robolectric.buildActivity(BioEditActivity.class).setup().get();
        page.bioInput.setText("爱旅行");
        // Index 1 of the column is the save action. The page finishing is the sign that the save
        // succeeded.
        page.column.getChildAt(1).performClick();
        idleUntil(page::isFinishing);
        assertEquals("爱旅行", me.me().get("signature"));
    }

    @Test
    public void birthdayAndSexAreSavedAndSexIsKept() {
        BirthdayEditActivity page = Robolectric.buildActivity(BirthdayEditActivity.class).setup().get();
        page.birthdayInput.setText("1995-05-05");
        page.sexInput.setText("1");
        page.column.getChildAt(2).performClick();
        idleUntil(page::isFinishing);
        assertEquals("1995-05-05", me.me().get("birthday"));
        assertEquals(1, me.me().get("sex"));
        // The new sex must be kept locally in UserInfoConfig as well as on the server.
        assertEquals(1, UserInfoConfig.getInstance().sex);
    }

    @Test
    public void refusedBirthdayEditShowsTheServersMessageAndStays() {
        BirthdayEditActivity page = Robolectric.buildActivity(BirthdayEditActivity.class).setup().get();
        // Clearing the uid of every session makes the server treat the save as coming from someone
        // not signed in.
        me.server.state.sessions.values().forEach(session -> session.uid = null);
        page.column.getChildAt(2).performClick();
        // isSubmitting turning false marks the end of the refused request. The toast then carries
        // the server's own message, and the page does not finish.
        idleUntil(() -> !page.isSubmitting());
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void pickedPictureBecomesMyAvatar() throws IOException {
        AvatarEditActivity page = Robolectric.buildActivity(AvatarEditActivity.class).setup().get();
        // upload is called with a file path directly, without the picker. Picking is disabled
        // while the upload runs and enabled again once it completes.
        page.upload(image("avatar.jpg").getAbsolutePath());
        assertFalse(page.isPickEnabled());
        idleUntil(page::isUploaded);
        assertTrue(page.isPickEnabled());
        // The server stores the new head picture under a name that keeps the .jpg ending.
        assertTrue(String.valueOf(me.me().get("headPic")).endsWith(".jpg"));
    }

    @Test
    public void chosenInterestTagsAreSaved() {
        TagsEditActivity page = Robolectric.buildActivity(TagsEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TagsEditActivity.class).putExtra("interest", true)).setup().get();
        // The page has seven children once the tags load. Child 0 is the save action, and the
        // others are tag checkboxes.
        idleUntil(() -> page.column.getChildCount() == 7);
        ((CheckBox) page.column.getChildAt(1)).setChecked(true);
        ((CheckBox) page.column.getChildAt(3)).setChecked(true);
        page.column.getChildAt(0).performClick();
        idleUntil(page::isSaved);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> interest = (List<Map<String, Object>>) me.me().get("interest");
        // The two ticked tags, children 1 and 3, are saved in that order under the interest key of
        // the server record.
        assertEquals(Arrays.asList("旅行", "电影"), Arrays.asList(interest.get(0).get("name"), interest.get(1).get("name")));
    }

    // the rooms I entered
    @Test
    public void watchHistoryShowsTheRoomsAndClears() {
        // Carl hosts a room, and Ann then fetches its info. That is the step that puts the room
        // into her watch history, which the page lists by host name.
        String rid = new RoomPeer(me.server, "Carl").hostLiveRoom();
        TestServer.await(LiveRoomRepository.getInstance().getRoomInfo(rid));

        WatchHistoryActivity page = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        // Child 1 of the column is the history text and child 0 is the clear action.
        android.widget.TextView list = (android.widget.TextView) page.column.getChildAt(1);
        idleUntil(() -> "Carl".contentEquals(list.getText()));
        assertFalse(page.isLoading());

        page.column.getChildAt(0).performClick();
        idleUntil(() -> list.getText().length() == 0);
        // Clearing removes Ann's whole history entry on the server, not just its items.
        assertNull(ProfileEndpoints.profile(me.server).watchHistory.get(me.uid));
    }

    // the uid given is the one whose videos come
    @Test
    public void aPersonsVideosAreTheirsNotMine() {
        ProfileEndpoints.Profile profile = ProfileEndpoints.profile(me.server);
        // Both users get a video, so the page can only show "v-bob" if it asks for the uid it was
        // given.
        profile.videos.put(other, new ArrayList<>(java.util.Collections.singletonList(video("v-bob"))));
        profile.videos.put(me.uid, new ArrayList<>(java.util.Collections.singletonList(video("v-ann"))));

        PersonVideosActivity page = open(PersonVideosActivity.class, other);
        idleUntil(() -> page.listView.getText().length() > 0);
        assertEquals("v-bob", page.listView.getText().toString());
    }

    @Test
    public void deletedVideoLeavesMyList() {
        // The server is handed this mutable list itself, so a delete on the server shows as a
        // change in its size here.
        List<Map<String, Object>> mine = new ArrayList<>(Arrays.asList(video("v1"), video("v2")));
        ProfileEndpoints.profile(me.server).videos.put(me.uid, mine);
        MyVideosActivity page = Robolectric.buildActivity(MyVideosActivity.class).setup().get();
        android.widget.TextView list = (android.widget.TextView) page.column.getChildAt(0);
        // The page lists video ids joined by a newline.
        idleUntil(() -> "v1\nv2".contentEquals(list.getText()));

        // Tapping the list deletes the first video, v1, and leaves v2 on the page and in the
        // server list.
        list.performClick();
        idleUntil(() -> "v2".contentEquals(list.getText()));
        assertEquals(1, mine.size());
    }

    private static Map<String, Object> video(String id) {
        // LinkedHashMap keeps the id and cover keys in insertion order.
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("id", id);
        video.put("cover", "");
        return video;
    }

    /**
     * Writes a 600 by 600 JPEG at quality 80 into the cache directory, replacing any file of the
     * same name, and returns that file.
     */
    static File image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
