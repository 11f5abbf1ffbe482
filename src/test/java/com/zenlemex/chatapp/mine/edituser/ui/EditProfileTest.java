/*
 * Walks the profile editor screens for a user who is signed in again before each test, and checks
 * both the stored record from me() and the cached UserInfoConfig. Screens opened by a click are
 * caught with next, which takes the intent the shadow recorded and builds that activity from it.
 * Results reach the parent page by passing the child's result code and intent to receiveResult.
 * Picked photos are delivered with Album.deliverPicked from real JPEG files written by image, and
 * idleUntil waits on every asynchronous save.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;
import static testsupport.TestServer.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.TagNew;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.profile.ProfileUser;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.data.ChatRepository;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.ProfileEndpoints;
import tv.zenlemex.core.util.HashUtils;

/** Editing my profile: the editor page, interest tags, base info, album, verification. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Reassigned in setUp before every test.
     */
    private ProfileUser me;

    @Before
    public void setUp() {
        me = ProfileUser.signIn("Ann", 2);
    }

    /**
     * Pops the next activity started from the given one and fails unless it is the expected
     * screen, then builds and sets up that screen with the same intent so its extras arrive. If
     * nothing was started, getNextStartedActivity returns null and the call fails with a
     * NullPointerException.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // the nickname editor saves the new name, which the profile page then shows
    @Test
    public void newNicknameIsSavedAndShown() {
        // The page is reached through its ARouter path. The intent this starts is recorded on the
        // application's shadow and is then used to build the page.
        ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class, started).setup().get();
        TextView nickname = page.findViewById(R.id.tv_nickname);
        // Before any edit, the row shows the name given at sign-in.
        assertEquals("Ann", nickname.getText().toString());

        page.findViewById(R.id.rl_nickname).performClick();
        EditNicknameActivity editor = next(page, EditNicknameActivity.class);
        editor.input.setText("Annie");
        // onSave is called directly rather than through a click. The editor finishes only after
        // the save completes, so the test waits for isFinishing before reading the record.
        editor.onSave();
        idleUntil(editor::isFinishing);
        assertEquals("Annie", me.me().get("nickname"));
        // The editor reports success with code 100, and the same code is passed to the page below.
        assertEquals(100, shadowOf(editor).getResultCode());

        // Robolectric does not pass results between activities built separately, so the editor's
        // result is handed to the page by hand. The request intent only names the editor class.
        shadowOf(page).receiveResult(new Intent(page, EditNicknameActivity.class), 100, shadowOf(editor).getResultIntent());
        assertEquals("Annie", nickname.getText().toString());
    }

    // the ideal-type editor, started from the page's activity, hands its result on to the row
    @Test
    public void savedIdealTypeIsShownOnItsRow() {
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        page.findViewById(R.id.rl_ideal_type).performClick();
        EditIdealTypeActivity editor = next(page, EditIdealTypeActivity.class);
        editor.input.setText("温柔");
        editor.onSave();
        idleUntil(editor::isFinishing);
        assertEquals("温柔", me.me().get("partner"));

        // Here the editor's own result code is forwarded instead of a fixed 100, so the row update
        // does not depend on a hard-coded value.
        shadowOf(page).receiveResult(new Intent(page, EditIdealTypeActivity.class), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("温柔", ((TextView) page.findViewById(R.id.tv_ideal_type)).getText().toString());
        // Once a value exists, the placeholder for an unset ideal type is hidden.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.tv_unset_ideal_type).getVisibility());
    }

    // interest groups that are all empty and no flat interest list show as "not set"
    @Test
    public void emptyInterestGroupsWithoutFlatListShowAsUnset() {
        // Both fields are set on the shared config before the page is built, because the page
        // reads them during setup.
        UserInfoConfig.getInstance().interestNew = new TagNew();
        UserInfoConfig.getInstance().interest = null;
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.tv_unset_interest_tags).getVisibility());
    }

    // a group's tags are picked in the tag editor and saved to that group
    @Test
    public void interestGroupTagsAreSaved() {
        EditInterestActivity page = Robolectric.buildActivity(EditInterestActivity.class).setup().get();
        RecyclerView groups = page.findViewById(R.id.rv);
        // The adapter count is available at once. The first row's group is the one that is later
        // saved under the key sport.
        assertEquals(5, groups.getAdapter().getItemCount());
        // Rows exist only after layout, so the test waits for a child view before clicking one.
        idleUntil(() -> groups.getChildCount() > 0);
        groups.getChildAt(0).performClick();
        EditUserTagsActivity editor = next(page, EditUserTagsActivity.class);
        // The checkbox column is reached by position: the content root's first child, then its
        // second child, a ScrollView, whose first child holds one CheckBox per tag.
        LinearLayout boxes = (LinearLayout) ((android.widget.ScrollView) ((ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1)).getChildAt(0);
        // Tags load asynchronously, so the test waits for all six boxes. It then checks the fifth
        // box (index 4) and clicks the first child of the top row as the save control.
        idleUntil(() -> boxes.getChildCount() == 6);
        ((CheckBox) boxes.getChildAt(4)).setChecked(true);
        ((ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        idleUntil(editor::isFinishing);

        @SuppressWarnings("unchecked")
        Map<String, List<Map<String, Object>>> saved = (Map<String, List<Map<String, Object>>>) me.me().get("interestNew");
        // One save updates two places: the stored record keeps each group as a list of maps with a
        // name, and the cached config's interestNew.sport is updated as well.
        assertEquals("运动", saved.get("sport").get(0).get("name"));
        assertEquals("运动", UserInfoConfig.getInstance().interestNew.sport.get(0).name);
        // full is checked only after RESULT_OK is delivered to the page, so this assertion depends
        // on how the page handles that result.
        shadowOf(page).receiveResult(new Intent(page, EditUserTagsActivity.class), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(20, UserInfoConfig.getInstance().full);
    }

    // an option picked for an item of the config's base-info file is saved under the item's id,
    // and my info then brings it back
    @Test
    public void pickedBaseInfoOptionIsSaved() {
        // The base-info definitions come from a file whose URL is in the fetched config. The
        // config is loaded first, then the file is downloaded into the external files directory
        // under the HashUtils.md5 of the URL.
        await(LoginRepository.getInstance().getConfig());
        String url = MFConfig.getInstance().baseInfo;
        File local = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), HashUtils.md5(url));
        await(ChatRepository.getInstance().download(url, local.getPath()));
        // The page receives its items as an extra built by BaseInfoConvertor.merge. Clicking the
        // first child of the top row then opens the option picker for the first item.
        EditBaseInfoTagsActivity page = Robolectric.buildActivity(EditBaseInfoTagsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditBaseInfoTagsActivity.class)
                        .putExtra(EditBaseInfoTagsActivity.EXTRA_BASE_INFO, BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo))).setup().get();
        ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The picker is the latest dialog Robolectric recorded, and its positive button accepts
        // the option it has selected.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(com.yanzhenjie.album.R.id.positive).performClick();
        // The page sets a result only after saving, so a non-null result intent means the save is
        // done.
        idleUntil(() -> shadowOf(page).getResultIntent() != null);

        @SuppressWarnings("unchecked")
        Map<String, String> saved = (Map<String, String>) me.me().get("baseInfoValues");
        // The bare value is stored under the item's id, height. After getMyInfo reloads the
        // config, the merged item shows the option text with its unit, 160cm.
        assertEquals("160", saved.get("height"));
        await(LoginRepository.getInstance().getMyInfo());
        assertEquals("160cm", BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo).get(0).selectOptions.option);
    }

    // a picked photo is uploaded into my album, a long press deletes it
    @Test
    public void albumPhotoIsUploadedThenDeleted() throws IOException {
        EditAlbumActivity page = Robolectric.buildActivity(EditAlbumActivity.class).setup().get();
        // The layout is read by position: the column's first child adds a photo, and the first
        // child of its second child holds the photo views.
        ViewGroup column = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        column.getChildAt(0).performClick();
        AlbumFile photo = new AlbumFile();
        photo.setPath(image("album.jpg").getAbsolutePath());
        ViewGroup photos = (ViewGroup) ((ViewGroup) column.getChildAt(1)).getChildAt(0);
        android.view.View[] picked = new android.view.View[1];
        List<Map<String, Object>> album;
        synchronized (me.server.state) { // the server answers the upload only once the picked photo shows
            Album.deliverPicked(Collections.singletonList(photo));
            // The picked photo's local view is captured in picked[0] while the lock is still held,
            // so the later wait can tell the server's photo view apart from it.
            idleUntil(() -> (picked[0] = photos.getChildAt(0)) != null);
            // computeIfAbsent returns the same list the server fills for this uid, even when no
            // photo is stored yet, so the later waits watch that list.
            album = ProfileEndpoints.profile(me.server).albums.computeIfAbsent(me.uid, k -> new ArrayList<>());
        }
        // the server's photo (with its id) takes the picked one's place
        idleUntil(() -> album.size() == 1 && photos.getChildCount() == 1 && photos.getChildAt(0) != picked[0]);
        // A long click on the photo now backed by the server deletes it, and the wait ends once
        // the server's list is empty.
        photos.getChildAt(0).performLongClick();
        idleUntil(album::isEmpty);
    }

    // the photo given to the confirm page (in its arguments) is uploaded
    @Test
    public void verificationPhotoIsUploaded() throws IOException {
        // The path goes in as the picPath extra, and image writes a real JPEG so the upload has
        // bytes to send.
        RealVerifyConfirmActivity page = Robolectric.buildActivity(RealVerifyConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealVerifyConfirmActivity.class)
                        .putExtra("picPath", image("me.jpg").getAbsolutePath())).setup().get();
        page.findViewById(R.id.btnVerify).performClick();
        idleUntil(page::isFinishing);
        // A successful verification sets isTPAuth to 1 on both the stored record and the cached
        // config, and the stored authPic keeps a .jpg name.
        assertEquals(1, me.me().get("isTPAuth"));
        assertEquals(1, UserInfoConfig.getInstance().isTPAuth);
        assertTrue(String.valueOf(me.me().get("authPic")).endsWith(".jpg"));
    }

    /**
     * Writes a 600 by 600 blank ARGB bitmap as a JPEG at quality 80 into the cache directory,
     * replacing any file with that name. The stream is closed before the file is returned.
     */
    private static File image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
