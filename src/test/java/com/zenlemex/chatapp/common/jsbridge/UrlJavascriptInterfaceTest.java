/*
 * Loads UrlActivity on about:blank and takes the UrlJavascriptInterface registered on its WebView
 * as "android". Each test calls that bridge directly, as a page's script would. It then checks
 * what follows: started activities, toasts, the session token, or the URL loaded back into the
 * WebView. Every WebJsBridge method must be annotated @JavascriptInterface, since WebView only
 * exposes annotated methods to JavaScript.
 */
package com.zenlemex.chatapp.common.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.storage.SessionStore;
import com.lormedex.calridex.common.jsbridge.WebJsBridge;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatpay.common.pay.PayConstants;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.model.MFConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import testsupport.TestServer;
import tv.zenlemex.core.util.KvStoreProvider;

/** The H5 bridge of the app's web pages (UrlActivity's "android" object). */
@RunWith(RobolectricTestRunner.class)
public class UrlJavascriptInterfaceTest {
    private UrlActivity page;
    private UrlJavascriptInterface bridge;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlActivity.class).putExtra("url", "about:blank");
        page = Robolectric.buildActivity(UrlActivity.class, intent).setup().get();
        UrlFragment fragment = (UrlFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        bridge = (UrlJavascriptInterface) shadowOf(fragment.getWebView()).getJavascriptInterface("android");
    }

    @Test
    public void everyBridgeMethodCanBeCalledFromThePage() throws NoSuchMethodException {
        // getMethod throws NoSuchMethodException if the bridge lacks a method with the same name
        // and parameter types, so this also checks that the bridge has every method.
        for (Method method : WebJsBridge.class.getMethods()) {
            Method own = bridge.getClass().getMethod(method.getName(), method.getParameterTypes());
            assertTrue(method.getName(), own.isAnnotationPresent(JavascriptInterface.class));
        }
    }

    @Test
    public void publishWaitsForAFemaleUsersRealPersonAuth() {
        // With sex 2, doorType 1 and isTPAuth 0, goPublish starts nothing. With isTPAuth 2 it
        // starts ReleaseDynamicActivity.
        UserInfoConfig.getInstance().sex = 2;
        UserInfoConfig.getInstance().isTPAuth = 0;
        MFConfig.getInstance().doorType = 1;
        bridge.goPublish();
        TestServer.idleUntil(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        UserInfoConfig.getInstance().isTPAuth = 2;
        bridge.goPublish();
        TestServer.idleUntil(() -> true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReleaseDynamicActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theRechargeCallOpensTheRechargeList() {
        // Both "cfg" flags are set to "1" before the call, and the test expects the recharge list
        // page to start straight away with extra_recharge true.
        KvStoreProvider.INSTANCE.put("COMMON_PROTOCOL_CHECK", "1", "cfg");
        KvStoreProvider.INSTANCE.put("PERMISSION_DETAIL_SHOW", "1", "cfg");
        bridge.showRechargeDialog();
        TestServer.idleUntil(() -> true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), next.getStringExtra("extra_url"));
        assertTrue(next.getBooleanExtra("extra_recharge", false));
    }

    @Test
    public void needLoginDropsTheSessionAndOpensLogin() {
        // A non-empty token first, so the empty string afterwards shows that needLogin cleared it.
        SessionStore.getInstance().putString("token", "abc");
        bridge.needLogin();
        TestServer.idleUntil(() -> true);
        assertEquals("", SessionStore.getInstance().getString("token"));
        // Login is started from the page activity, so it is read from the page's shadow and not
        // from the application's.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void paymentsEndUnpaidAndBindingsFailBackToThePage() {
        ShadowToast.reset();
        // Either the failed-payment tip or the retry tip is accepted as the unpaid ending.
        bridge.alipay("30");
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(Arrays.asList(PayConstants.PayFailedTip, PayConstants.PayRetryTip).contains(ShadowToast.getTextOfLatestToast()));

        bridge.bindAUGF5();
        // A failed binding is reported back by loading "javascript:onBindResult(false)" into the
        // page's WebView.
        TestServer.idleUntil(() -> "javascript:onBindResult(false)".equals(shadowOf(webView()).getLastLoadedUrl()));
        assertNotNull(webView());
    }

    /**
     * Looks the WebView up again through the fragment each time instead of keeping a reference
     * from setUp.
     */
    private android.webkit.WebView webView() {
        return ((UrlFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
    }
}
