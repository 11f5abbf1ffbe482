/*
 * Covers two dialogs. VideoShareDialog must pass its listener the code that
 * ShareUtilsKtKt.platformCode gives each tapped platform, in tap order. InterestUsersDialog's
 * say-hi button applies for auth when its box is ticked, which sets isAuth to 1 on the server and
 * in UserInfoConfig. Without the tick the button only closes the dialog.
 */
package com.lormedex.calridex.social.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.share.ShareUtilsKtKt;
import com.lormedex.calridex.profile.ProfileUser;
import com.lormedex.calridex.social.model.RecommendUser;
import com.umeng.socialize.bean.SHARE_MEDIA;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The share sheet of a short video and the recommended-users dialog. */
@RunWith(RobolectricTestRunner.class)
public class SocialDialogsTest {

    // the sheet reports the platform code the share helper gives QQ and QZone
    @Test
    public void qqAndQZoneReportTheShareHelpersPlatformCodes() {
        // A package named like QQ is installed and storage permissions are granted before the
        // sheet is shown, so both taps run with these present.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Integer> types = new ArrayList<>();
        VideoShareDialog sheet = new VideoShareDialog();
        // Every code the sheet reports is appended to types, so their order follows the taps.
        sheet.setShareClickListener(types::add);
        sheet.show(host.getSupportFragmentManager(), "share");
        idleUntil(() -> sheet.getView() != null);

        sheet.getView().findViewById(R.id.tvQQ).performClick();
        idleUntil(() -> types.size() == 1);
        // A new sheet under a different tag is used for the QZone tap.
        VideoShareDialog again = new VideoShareDialog();
        again.setShareClickListener(types::add);
        again.show(host.getSupportFragmentManager(), "share2");
        idleUntil(() -> again.getView() != null);
        again.getView().findViewById(R.id.tvQZone).performClick();
        idleUntil(() -> types.size() == 2);

        // Index 0 holds the QQ tap and index 1 the QZone tap.
        assertEquals(ShareUtilsKtKt.platformCode(SHARE_MEDIA.QQ), (int) types.get(0));
        assertEquals(ShareUtilsKtKt.platformCode(SHARE_MEDIA.QZONE), (int) types.get(1));
    }

    @Test
    public void sayHiWithTheBoxTickedAppliesForAuth() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        me.other("Bob", 1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InterestUsersDialog dialog = new InterestUsersDialog(host);
        dialog.show();
        RecyclerView grid = dialog.findViewById(R.id.recyclerView);
        // The grid holds nine items right after show. The wait then ends once the first item has a
        // uid, which means the recommended users have loaded.
        assertEquals(9, grid.getAdapter().getItemCount());
        idleUntil(() -> ((RecommendUser) ((MultiTypeAdapter) grid.getAdapter()).getItems().get(0)).uid != null);

        ((CheckBox) dialog.findViewById(R.id.cb_check)).setChecked(true);
        dialog.findViewById(R.id.tv_say_hi).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertEquals(1, me.me().get("isAuth"));
        assertEquals(1, UserInfoConfig.getInstance().isAuth);
    }

    @Test
    public void sayHiWithoutTheBoxOnlyCloses() throws InterruptedException {
        ProfileUser me = ProfileUser.signIn("Cat", 2);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InterestUsersDialog dialog = new InterestUsersDialog(host);
        dialog.show();
        Thread.sleep(600); // past the double-tap guard of the previous test's tap
        dialog.findViewById(R.id.tv_say_hi).performClick();
        // The close is checked straight after the click, without waiting, so it happens within the
        // tap itself.
        assertFalse(dialog.isShowing());
        // Ann's server record never gains an isAuth key.
        assertEquals(null, me.me().get("isAuth"));
    }
}
