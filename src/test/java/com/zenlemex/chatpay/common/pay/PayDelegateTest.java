/*
 * Tests paying for recharge items end to end under Robolectric. setUp signs a user in on the test
 * server, fetches the recharge list, and binds it to a RecyclerView whose row click calls
 * PayDelegate.alipay with that row's rmb. The tests click rows, wait with TestServer.idleUntil for
 * the app's coin value or a toast, then read the server's balance and orders. They read server
 * state while holding the lock on server.state.
 */
package com.zenlemex.chatpay.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.TestServer.await;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.live.RoomPeer;
import com.zenlemex.chatpay.common.ui.PayItemViewBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.shared.res.AppResources;
import me.drakeet.multitype.MultiTypeAdapter;
import standin.server.ApiServer;
import standin.server.LiveEndpoints;
import testsupport.TestServer;

/** Paying for a recharge item: the item list, the pay SDKs, and the order check. */
@RunWith(RobolectricTestRunner.class)
public class PayDelegateTest {
    private ApiServer server;
    private RoomPeer me;
    private Activity activity;
    private RecyclerView list;
    private PayData data;

    @Before
    public void setUp() {
        server = TestServer.get();
        // The signed-in user's uid is the key both coins() and the order check filter on.
        me = RoomPeer.signInApp(server, "Ann");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        data = await(PayRepository.getInstance().getRechargeList());
        PayDelegate delegate = new PayDelegate(activity, PayType.PAY_TYPE_NORMAL);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiTypeAdapter adapter = new MultiTypeAdapter(data.list);
        // The binder hands back the adapter position, which indexes data.list because the adapter
        // was built on that same list. The lambda returns Unit because the binder takes a Kotlin
        // function.
        adapter.register(RechargeData.class, new PayItemViewBinder(position -> {
            delegate.alipay(data.list.get(position).rmb);
            return kotlin.Unit.INSTANCE;
        }));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // An explicit 1080x1920 measure and layout makes the RecyclerView create its row views;
        // without it getChildAt would return null in the tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Reads the balance for me.uid under the same lock on server.state that the order check uses.
     */
    private int coins() {
        synchronized (server.state) {
            return LiveEndpoints.balance(server.state, me.uid);
        }
    }

    @Test
    public void itemPaidWithAlipayAddsItsCoins() {
        // Row 1 is the promotion item, worth 300 coins, and it shows the normal price; row 0 keeps
        // that price hidden.
        View promotion = list.getChildAt(1);
        assertEquals("300", ((TextView) promotion.findViewById(AppResources.id.tvCoin)).getText().toString());
        assertEquals(View.VISIBLE, promotion.findViewById(AppResources.id.tvNormalRMB).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(AppResources.id.tvNormalRMB).getVisibility());

        // Sets the answer for the next PayTask payment before the click, so that this payment
        // succeeds.
        PayTask.answerNextPayWith("9000");
        promotion.findViewById(AppResources.id.vBackground).performClick();

        // Waits until the app's own coin string becomes "300", then checks that the server balance
        // matches.
        TestServer.idleUntil(() -> "300".equals(UserInfoConfig.getInstance().coin));
        assertEquals(300, coins());
    }

    @Test
    public void cancelledPaymentLeavesTheCoinsAndTheOrderUnpaid() {
        // No PayTask answer is set here, so this payment must fail with the failed-payment tip.
        list.getChildAt(0).findViewById(AppResources.id.vBackground).performClick();

        TestServer.idleUntil(() -> PayConstants.PayFailedTip.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, coins());
        synchronized (server.state) {
            // Only my orders are checked, and each one must still be unpaid; other users' orders
            // are skipped.
            server.state.orders.values().stream().filter(order -> order.uid.equals(me.uid))
                    .forEach(order -> assertFalse(order.paid));
        }
    }

    @Test
    public void missingPayAppsAreTold() {
        new PayDelegate(activity, PayType.PAY_TYPE_NORMAL).toPay("6");
        assertEquals(PayConstants.PayUnavailableTip, ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the second check cannot pass on the toast left by toPay.
        ShadowToast.reset();
        new PayDelegate(activity, PayType.PAY_TYPE_NORMAL).startChinaPayOrder("6");
        // The China Pay path finishes later than toPay, so the check waits instead of asserting at
        // once.
        TestServer.idleUntil(() -> PayConstants.PayUnavailableTip.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, coins());
    }
}
