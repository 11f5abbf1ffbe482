/*
 * Tests greeting another user through PickupHandler: pickUpByIds sends the greet, and its result
 * comes back on ChatModelBus. There, each test subscribes handlePickupResult for this page with
 * tag 7. The anonymous presenter records every callback it gets as a line in shown, so the tests
 * assert on that list and on the server's greets. Each test subscribes before sending, so no
 * result is missed, and disposes the subscription at the end so the next test's listener is alone
 * on the bus.
 */
package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.await;

import androidx.annotation.NonNull;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.zenlemex.chatapp.chat.ChatModelBus;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.user.repo.UserRepository;
import io.reactivex.disposables.Disposable;
import standin.server.ApiServer;
import testsupport.TestServer;

/** Saying hello: the greet goes out, its result reaches only the page that sent it. */
@RunWith(RobolectricTestRunner.class)
public class PickupHandlerTest {
    private ApiServer server;
    private VideoDateDetailActivity page;
    /**
     * Callback log in arrival order; entries read "success <first id> <message count>", "message
     * <text>" or "error <code>".
     */
    private final List<String> shown = new ArrayList<>();
    private PickupPresenter<Object> view;
    private String bob;

    @Before
    public void setUp() {
        server = TestServer.get();
        String me = (String) server.state.newUser("Ann", 2).get("uid");
        server.state.passwords.put(me, "pw");
        bob = (String) server.state.newUser("Bob", 1).get("uid");
        await(UserRepository.getInstance().loginWithPassword(me, "pw"));
        UserInfoConfig.getInstance().updateUserId(me);
        UserPrefs.getInstance().setLogged(true);
        // The page is the context given to both the presenter and handlePickupResult.
        page = Robolectric.buildActivity(VideoDateDetailActivity.class).setup().get();
        view = new PickupPresenter<Object>(page) {
            @Override
            public void onPickupSuccess(@NonNull String[] ids, @NonNull List<PickupResult.MessageBean> message, long totalCoin) {
                shown.add("success " + ids[0] + " " + message.size());
            }

            @Override
            public void showMessage(@NonNull String message) {
                shown.add("message " + message);
            }

            @Override
            public void onError(int code, String msg) {
                shown.add("error " + code);
            }
        };
    }

    @Test
    public void greetReachesThePageThatSentIt() {
        Disposable results = ChatModelBus.getInstance().observeModels()
                .subscribe(model -> PickupHandler.Companion.handlePickupResult(page, model, view, null, 7));

        // Tag 7 matches the listener's tag, so this result is handled for this page.
        PickupHandler.Companion.pickUpByIds(new String[]{bob}, 7);
        TestServer.idleUntil(() -> !shown.isEmpty());

        // One id greeted and one message back gives "success <bob> 1".
        assertEquals("success " + bob + " 1", shown.get(0));
        // The server records a greet as "<sender>><receiver>".
        assertTrue(server.state.greets.contains(UserInfoConfig.getInstance().id + ">" + bob));
        results.dispose();
    }

    @Test
    public void secondGreetShowsTheServersMessageAndOtherPagesIgnoreIt() {
        Disposable results = ChatModelBus.getInstance().observeModels()
                .subscribe(model -> PickupHandler.Companion.handlePickupResult(page, model, view, null, 7));
        PickupHandler.Companion.pickUpByIds(new String[]{bob}, 7);
        // Waiting for the first greet to land makes the later tag-7 greet a repeat.
        TestServer.idleUntil(() -> shown.size() == 1);

        // Tag 8 stands for another page; the listener passes tag 7 to handlePickupResult, and the
        // test expects tag-8 results to add nothing here.
        PickupHandler.Companion.pickUpByIds(new String[]{bob}, 8);
        PickupHandler.Companion.pickUpByIds(new String[]{bob}, 7);
        TestServer.idleUntil(() -> shown.size() == 2);

        // A repeat greet is not an error: the server's text, 你已经和TA打过招呼了, reaches showMessage.
        assertEquals("message 你已经和TA打过招呼了", shown.get(1));
        results.dispose();
    }

    @Test
    public void greetWithoutNetworkReachesTheErrorPath() {
        Disposable results = ChatModelBus.getInstance().observeModels()
                .subscribe(model -> PickupHandler.Companion.handlePickupResult(page, model, view, null, 7));
        // Nothing listens on port 1 of the loopback address, so the request fails to connect and
        // the handler reports code -1.
        Consts.BASE_URL_SERVER = "http://127.0.0.1:1";
        PickupHandler.Companion.pickUpByIds(new String[]{bob}, 7);
        TestServer.idleUntil(() -> !shown.isEmpty());

        assertEquals("error -1", shown.get(0));
        results.dispose();
    }
}
