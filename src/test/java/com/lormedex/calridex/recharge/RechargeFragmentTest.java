package com.lormedex.calridex.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.TestServer.await;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.RoomPeer;
import com.zenlemex.chatapp.dialog.LiveHalfWebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiServer;
import standin.server.LiveEndpoints;
import testsupport.TestServer;

/** The native recharge page, opened from the half-screen web dialog, and its orders. */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {

    @Test
    public void rechargePageShowsTheOptionsAndAnOrderStaysUnpaid() {
        ApiServer server = TestServer.get();
        RoomPeer me = RoomPeer.signInApp(server, "Ann");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveHalfWebViewDialog dialog = LiveHalfWebViewDialog.newInstance("about:blank", false, 0);
        dialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        TestServer.idleUntil(() -> dialog.getView() != null);

        dialog.showRechargeFragment();
        TestServer.idleUntil(() -> {
            RecyclerView rows = dialog.getView().findViewById(R.id.recyclerView_pay);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3;
        });
        assertEquals("0", ((TextView) dialog.getView().findViewById(R.id.tv_recharge_balance)).getText().toString());

        RechargeOrderResponse order = await(RechargeRepository.newInstance().createOrder(30f));
        synchronized (server.state) {
            LiveEndpoints.Order created = server.state.orders.get(order.getOrderNo());
            assertEquals(300, created.coins);
            assertFalse(created.paid);
            assertEquals(0, LiveEndpoints.balance(server.state, me.uid));
        }
    }
}
