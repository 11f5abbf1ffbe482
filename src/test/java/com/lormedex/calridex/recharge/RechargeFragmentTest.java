package com.lormedex.calridex.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.RoomPeer;
import com.zenlemex.chatapp.dialog.LiveHalfWebViewDialog;
import com.zenlemex.chatpay.common.pay.PayConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.server.ApiServer;
import standin.server.LiveEndpoints;
import testsupport.TestServer;

/** The native recharge page, opened from the half-screen web dialog: an amount tapped, then paid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {
    private FragmentActivity activity;
    /**
     * Set inside the wait below and reused by payForFirstAmount.
     */
    private RecyclerView rows;

    @Test
    public void tappedAmountIsOrderedAndPaidOnlyWhenAlipayPays() {
        ApiServer server = TestServer.get();
        RoomPeer me = RoomPeer.signInApp(server, "Ann");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = host.get();
        LiveHalfWebViewDialog dialog = LiveHalfWebViewDialog.newInstance("about:blank", false, 0);
        dialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        TestServer.idleUntil(() -> dialog.getView() != null);

        dialog.showRechargeFragment();
        // Waits until the list exists, its adapter holds three amounts and at least one row is
        // laid out, because the first child is clicked later.
        TestServer.idleUntil(() -> {
            rows = dialog.getView().findViewById(R.id.recyclerView_pay);
            return rows != null && rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0;
        });
        TextView balance = dialog.getView().findViewById(R.id.tv_recharge_balance);
        assertEquals("0", balance.getText().toString());
        assertEquals("6: 60", ((TextView) rows.getChildAt(0)).getText().toString());

        // Left in Alipay (the stand-in's answer): the order stays unpaid and the user is told.
        payForFirstAmount();
        TestServer.idleUntil(() -> PayConstants.PayFailedTip.equals(ShadowToast.getTextOfLatestToast()));
        // One order is created even though the payment did not go through.
        List<LiveEndpoints.Order> orders = ordersOf(server, me.uid);
        assertEquals(1, orders.size());
        assertFalse(orders.get(0).paid);

        // The given answer applies to the next payment only.
        PayTask.answerNextPayWith("9000");
        payForFirstAmount();
        TestServer.idleUntil(() -> "60".equals(balance.getText().toString()));
        orders = ordersOf(server, me.uid);
        // The second order is the paid one, worth 60 coins, and the first stays unpaid.
        assertEquals(60, orders.get(1).coins);
        assertTrue(orders.get(1).paid);
        assertFalse(orders.get(0).paid);
        // The balance is read while holding the server state's lock, the same lock ordersOf takes.
        synchronized (server.state) {
            assertEquals(60, LiveEndpoints.balance(server.state, me.uid));
        }
        host.destroy();
    }

    /** Taps the first amount and picks Alipay in the sheet it opens. */
    private void payForFirstAmount() {
        rows.getChildAt(0).performClick();
        TestServer.idleUntil(() -> {
            // The sheet is found by its tag "bottom". The click waits until the sheet's view
            // exists and its dialog is showing, since the Alipay option lives in that view.
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottom");
            return sheet != null && sheet.getView() != null && sheet.getDialog().isShowing();
        });
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottom")).getView();
        sheet.findViewById(R.id.tv_recharge_alipay).performClick();
    }

    private static List<LiveEndpoints.Order> ordersOf(ApiServer server, String uid) {
        // Filters every order in the server state down to this uid, under the state's lock, and
        // returns the matches as a new list.
        synchronized (server.state) {
            return server.state.orders.values().stream().filter(order -> order.uid.equals(uid)).collect(Collectors.toList());
        }
    }
}
