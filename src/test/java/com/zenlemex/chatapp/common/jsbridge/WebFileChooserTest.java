/*
 * Drives a web page's file input through the app's chooser and checks how each input's callback is
 * answered. The first test runs end to end: a UrlActivity hosts a UrlFragment whose WebView chrome
 * client opens the chooser dialog, the gallery entry is clicked, and the gallery result is fed
 * back. The other two tests build a WebFileChooser on a bare activity and call its open and result
 * methods directly. They check that a callback already answered is left alone, and that an empty
 * result still answers the input once. Callbacks are list adders, so the size of each list counts
 * the answers.
 */
package com.zenlemex.chatapp.common.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.activity.UrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestServer;

/** A page's file input: the gallery's pick goes back to the page, and each input is answered once. */
@RunWith(RobolectricTestRunner.class)
public class WebFileChooserTest {

    @Test
    public void aPhotoPickedInTheGalleryGoesToThePage() {
        // Granted up front so the gallery choice is not held back by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlActivity.class).putExtra("url", "about:blank");
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class, intent).setup().get();
        // The fragment sits in android.R.id.content, and the chrome client is read from the
        // fragment's WebView through its shadow.
        UrlFragment fragment = (UrlFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        List<Uri[]> answers = new ArrayList<>();
        // Returning true means the chooser took the request; answers::add is the callback and the
        // params are null.
        assertTrue(shadowOf(fragment.getWebView()).getWebChromeClient()
                .onShowFileChooser(fragment.getWebView(), answers::add, null));

        // Clicks the dialog entry whose text is the gallery string, found by the click helper
        // below.
        click(ShadowDialog.getLatestDialog(), page.getString(R.string.system_gallery_select));
        // The condition always holds, so this waits for no particular state before the started
        // activity is read.
        TestServer.idleUntil(() -> true);
        // The gallery intent is the one the page started for a result; receiveResult answers that
        // same intent, so the result reaches the page's result handling.
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));

        // Exactly one answer, holding the picked photo as its first Uri.
        assertEquals(1, answers.size());
        assertEquals(photo, answers.get(0)[0]);
    }

    @Test
    public void anAnsweredInputIsNotAnsweredAgainWhenALaterPickerIsCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebFileChooser chooser = new WebFileChooser(activity);
        List<Uri> single = new ArrayList<>();
        // A single-file input with an image type, which the result below answers with one Uri.
        chooser.openFileChooser(single::add, "image/*");
        Uri photo = Uri.parse("content://media/external/images/media/8");
        chooser.handleActivityResult(4113, Activity.RESULT_OK, new Intent().setData(photo));

        List<Uri[]> multi = new ArrayList<>();
        // A second, multi-file input is opened, and cancelling its dialog must answer only this
        // one.
        chooser.openMultiFileChooser(multi::add);
        ShadowDialog.getLatestDialog().cancel();
        TestServer.idleUntil(() -> true);

        // The single list still has one entry, so the cancel did not call the earlier callback a
        // second time.
        assertEquals(1, single.size());
        assertEquals(photo, single.get(0));
        assertEquals(1, multi.size());
        // A cancel answers the multi-file input with null, not an empty array.
        assertNull(multi.get(0));
    }

    @Test
    public void aMultiFileInputIsAnsweredWhenTheGalleryReturnsNoPhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebFileChooser chooser = new WebFileChooser(activity);
        List<Uri[]> multi = new ArrayList<>();
        chooser.openMultiFileChooser(multi::add);
        // An Intent with no data stands for a gallery that returned no photo.
        chooser.handleActivityResult(4113, Activity.RESULT_OK, new Intent());

        assertEquals(1, multi.size());
        // The input is still answered, once, with null.
        assertNull(multi.get(0));
    }

    /**
     * Searches breadth-first from the dialog's decor view for the first TextView whose text equals
     * the given string, then clicks it. contentEquals compares against the CharSequence itself, so
     * styled text matches too. If nothing matches, the test fails with an AssertionError that
     * names the text.
     */
    private static void click(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no " + text);
    }
}
