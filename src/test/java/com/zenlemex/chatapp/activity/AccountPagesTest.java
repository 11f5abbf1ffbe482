package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;
import static testsupport.TestServer.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.lormedex.calridex.profile.ProfileUser;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.AppIds;
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyActivity;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.user.repo.UserRepository;
import standin.server.ProfileEndpoints;
import tv.zenlemex.core.network.exception.ApiException;

/** The avatar guide and deleting my account. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    // a cropped picture big enough is uploaded as my avatar and the guide answers upload-success;
    // real-person verification then asks for the photo, not for an avatar first
    @Test
    public void croppedPictureBecomesMyAvatar() throws IOException {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        ChatGuideUploadAvatarActivity page = Robolectric.buildActivity(ChatGuideUploadAvatarActivity.class).setup().get();
        // headPicSize holds two numbers separated by a comma, width then height, and the test
        // picture is made exactly that big.
        String[] size = AppConfig.getInstance().headPicSize.split(",");
        File picture = image(Integer.parseInt(size[0]), Integer.parseInt(size[1]));

        PhotoSelector.cropImage(page, picture.getAbsolutePath(), true);
        // cropImage starts a crop activity; the test answers that intent itself with RESULT_OK and
        // the image path, which stands in for a real crop screen.
        Intent crop = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image_path", picture.getAbsolutePath()));
        idleUntil(page::isFinishing);
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("extra_upload_success", false));
        assertTrue(String.valueOf(me.me().get("headPic")).endsWith(".jpg"));

        // My info is reloaded so that the verification page sees the new avatar.
        await(LoginRepository.getInstance().getMyInfo());
        RealVerifyActivity verify = Robolectric.buildActivity(RealVerifyActivity.class).setup().get();
        verify.findViewById(R.id.btnVerify).performClick();
        // The exact class is compared, so a Dialog subclass would fail the check; the sheet is
        // expected to be a plain Dialog.
        assertEquals(Dialog.class, ShadowDialog.getLatestDialog().getClass()); // the photo source sheet
    }

    // after the countdown the account is deleted with the code sent to the bound mobile
    @Test
    public void accountIsDeletedWithTheSmsCode() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        // The mobile is set both in the server's record and in the client config, and the server's
        // public key is stored in prefs for the delete request.
        me.me().put("mobile", "13800000099");
        com.gj.basemodule.model.UserInfoConfig.getInstance().mobile = "13800000099";
        com.gj.basemodule.utils.PrefUtils.put("public_key", me.server.state.publicKey());
        DeleteAccountAcitivity countdown = Robolectric.buildActivity(DeleteAccountAcitivity.class).setup().get();
        Button button = countdown.findViewById(AppIds.id.btnDeleteAccount);
        // A label ending in "s)" shows that the countdown is running.
        idleUntil(() -> button.getText().toString().endsWith("s)"));
        button.performClick();
        // A tap during the countdown must start no activity.
        assertEquals(null, shadowOf(countdown).getNextStartedActivity());

        // what the button does once the 15 s countdown is over
        VerifyDeleteAccountActivity.start(countdown);
        VerifyDeleteAccountActivity verify = Robolectric.buildActivity(VerifyDeleteAccountActivity.class,
                shadowOf(countdown).getNextStartedActivity()).setup().get();
        verify.sendCode();
        // The server stores the code it sends per uid, and the test reads it from there instead of
        // from an SMS.
        idleUntil(() -> ProfileEndpoints.profile(me.server).lockCodes.containsKey(me.uid));
        verify.codeView.setText(ProfileEndpoints.profile(me.server).lockCodes.get(me.uid));
        verify.deleteAccount();
        idleUntil(verify::isFinishing);
        assertTrue(ProfileEndpoints.profile(me.server).lockedAccounts.contains(me.uid));
        assertFalse(UserPrefs.getInstance().logged);
        assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // A locked account must be refused at login, which await raises as ApiException.
        assertThrows(ApiException.class, () -> await(UserRepository.getInstance().loginWithPassword(me.uid, "pw")));
    }

    /**
     * Writes an empty ARGB bitmap of the given size as a JPEG at quality 80 to guide.jpg in the
     * cache dir, replacing any earlier file.
     */
    private static File image(int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guide.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
