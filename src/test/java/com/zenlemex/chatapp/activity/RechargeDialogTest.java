/*
 * Checks how the main screen handles the two recharge events. A RechargeEvent opens one
 * LiveHalfWebViewDialog under a fixed fragment tag. A second event while that dialog is open
 * changes nothing. The page closes the dialog by calling goBack on its "android" JavaScript
 * object, which the test invokes by reflection. A RechargeClickEvent instead starts UrlActivity
 * with the full recharge URL.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.gj.basemodule.common.WebConstants;
import com.lormedex.calridex.stubs.RechargeClickEvent;
import com.lormedex.calridex.stubs.RechargeEvent;
import com.zenlemex.chatapp.common.jsbridge.UrlFragment;
import com.zenlemex.chatapp.dialog.LiveHalfWebViewDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The half-screen recharge page over the front screen, closed by the page; the full page. */
@RunWith(RobolectricTestRunner.class)
public class RechargeDialogTest {

    @After
    public void tearDown() {
        MainScreen.stopAll();
    }

    @Test
    public void halfScreenPage_oneAtATime_closedByThePage() throws Exception {
        new MainScreen(1);
        ChatMainActivity activity = MainScreen.start().get();
        EventBus.getDefault().post(new RechargeEvent("http://127.0.0.1/recharge.html", 2));
        MainScreen.settle();
        LiveHalfWebViewDialog dialog = (LiveHalfWebViewDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("LiveActivityDialogFragment");
        assertTrue(dialog.isShowing2());

        EventBus.getDefault().post(new RechargeEvent("http://127.0.0.1/other.html", 2));
        MainScreen.settle();
        // The same fragment instance is still there, and the first URL stays loaded.
        assertSame(dialog, activity.getSupportFragmentManager().findFragmentByTag("LiveActivityDialogFragment"));

        UrlFragment page = (UrlFragment) dialog.getChildFragmentManager().getFragments().get(0);
        WebView web = (WebView) page.getView();
        assertEquals("http://127.0.0.1/recharge.html", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge's class is only known at run time, so goBack is found and called by
        // reflection. setAccessible lets the call go through even if that class is not public.
        java.lang.reflect.Method goBack = bridge.getClass().getMethod("goBack");
        goBack.setAccessible(true);
        goBack.invoke(bridge); // the page calls android.goBack()
        MainScreen.settle();
        assertFalse(dialog.isShowing2());
    }

    @Test
    public void rechargeTap_opensTheFullRechargePage() {
        new MainScreen(1);
        MainScreen.start();
        // Empties the start-up's recorded starts, so the next recorded start is the recharge page.
        while (MainScreen.nextStarted() != null) {
            // drops what the start-up opened
        }
        EventBus.getDefault().post(new RechargeClickEvent());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW, page.getStringExtra("extra_url"));
    }
}
