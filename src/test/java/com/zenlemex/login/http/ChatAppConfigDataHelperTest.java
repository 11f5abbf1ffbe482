/*
 * Checks that ChatAppConfigDataHelper's network sync fetches the public key, and reports the push
 * registration id and device only when its report flag allows. The first sync reports, a second
 * sync adds no device report, and after setReportFlag(false) a third sync records exactly one
 * report.
 */
package com.zenlemex.login.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gj.basemodule.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;
import testsupport.TestServer;

/** The main page's config sync reports the device and the push id once per session. */
@RunWith(RobolectricTestRunner.class)
public class ChatAppConfigDataHelperTest {

    @Test
    public void syncReportsOnceUntilTheFlagsAreCleared() {
        ApiServer server = TestServer.get();
        // The key is cleared so the first sync has to fetch it and store it.
        PrefUtils.put("public_key", null);
        ChatAppConfigDataHelper helper = ChatAppConfigDataHelper.getInstance();
        boolean[] synced = {false};

        helper.startSyncDataFromNetwork(RuntimeEnvironment.getApplication(), () -> synced[0] = true);
        TestServer.idleUntil(() -> synced[0]);
        assertEquals(server.state.publicKey(), PrefUtils.get("public_key"));
        assertEquals("standin-registration-id",
                server.state.reports.get("/app/reportJPushRegisterationId").get("registerationId"));

        // Clearing the recorded reports means the next run's checks see only reports made after
        // this point.
        server.state.reports.clear();
        synced[0] = false;
        helper.startSyncDataFromNetwork(RuntimeEnvironment.getApplication(), () -> synced[0] = true);
        TestServer.idleUntil(() -> synced[0]);
        assertNull(server.state.reports.get("/app/reportDeviceId"));

        // setReportFlag(false) lets the next sync report again; the assertion counts one report
        // path in total.
        helper.setReportFlag(false);
        synced[0] = false;
        helper.startSyncDataFromNetwork(RuntimeEnvironment.getApplication(), () -> synced[0] = true);
        TestServer.idleUntil(() -> synced[0]);
        assertEquals(1, server.state.reports.size());
    }
}
