/*
 * Tests the nearby-users list and the photo album. list digs the RecyclerView out of the first
 * child of the content view: child 1 on AlbumActivity, child 0 on other pages. In the nearby test,
 * every stored position is cleared except Bob's, so he is the only row, and tapping his avatar
 * opens OtherInfoActivity with his uid. In the album test, Ann uploads a generated JPEG, then
 * opens her album by uid as another viewer would. Tapping the picture opens ImageBrowserActivity
 * with a .jpg url.
 */
package com.lormedex.calridex.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.profile.ProfileUser;
import com.lormedex.calridex.profile.ui.PersonActivity;
import com.yanzhenjie.album.AlbumFile;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/** Nearby users and the photo album. */
@RunWith(RobolectricTestRunner.class)
public class SocialListsTest {

    /**
     * Depends on the page's layout order. A layout change that moves the list breaks the
     * ClassCastException-free cast here.
     */
    private static RecyclerView list(android.app.Activity page) {
        return (RecyclerView) ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(page instanceof AlbumActivity ? 1 : 0);
    }

    // a nearby user's avatar opens their profile
    @Test
    public void nearbyUserOpensTheirProfile() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        String bob = me.other("Bob", 1);
        me.server.state.users.values().forEach(user -> user.remove("lat")); // positions of earlier tests' users
        // After the clearing, Bob is the only user with a latitude.
        me.server.state.users.get(bob).put("lat", "31.2");
        // The page's own position is passed as lat and lng extras.
        NearbyUsersActivity page = Robolectric.buildActivity(NearbyUsersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearbyUsersActivity.class).putExtra("lat", 31.2).putExtra("lng", 121.5))
                .setup().get();
        RecyclerView list = list(page);
        // Exactly one row means only Bob was returned.
        idleUntil(() -> list.getChildCount() == 1);

        View avatar = list.getChildAt(0).findViewById(R.id.iv_avatar);
        avatar.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The opened profile receives Bob's uid under the "USER_ID" extra.
        assertEquals(bob, opened.getStringExtra("USER_ID"));
    }

    // my upload shows in my album as others see it, and a tap opens the picture
    @Test
    public void uploadedPhotoIsInTheAlbumOthersSee() throws IOException {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        AlbumActivity mine = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        AlbumFile photo = new AlbumFile();
        photo.setPath(image("p1.jpg").getAbsolutePath());
        // upload is given the file directly, without the album picker.
        mine.upload(new ArrayList<>(Collections.singletonList(photo)));
        idleUntil(() -> list(mine).getAdapter().getItemCount() == 1);

        // Passing Ann's uid as USER_ID opens the album as other users see it, not as her own page.
        AlbumActivity seen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra(PersonActivity.USER_ID, me.uid)).setup().get();
        RecyclerView list = list(seen);
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        // The intent is read from the viewer page's shadow, since the tap on that page's row
        // started it.
        Intent opened = shadowOf(seen).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringArrayListExtra("image_url").get(0).endsWith(".jpg"));
    }

    /**
     * Writes a 100 by 100 JPEG at quality 80 into the cache directory, replacing any file of the
     * same name.
     */
    private static File image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
