package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import com.gj.basemodule.EarnMoneyEvent;
import com.gj.basemodule.NextEvent;
import com.gj.basemodule.PreventFraudEvent;
import com.zenlemex.chatapp.data.ChatRepository;
import com.zenlemex.chatapp.event.ShowEarnMoneyEvent;
import com.zenlemex.chatapp.event.ShowRecommendEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** C3: the main screen's serial pop-up queue: one item at a time, 500 ms apart. */
@RunWith(RobolectricTestRunner.class)
public class PopupQueueTest {
    private final TestScheduler clock = new TestScheduler();
    private final List<Object> shown = new ArrayList<>();

    @Subscribe
    public void onShow(ShowRecommendEvent event) {
        shown.add(event);
    }

    @Subscribe
    public void onShow(ShowEarnMoneyEvent event) {
        shown.add(event);
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        MainScreen.stopAll();
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
    }

    private void tick(long millis) {
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        MainScreen.settle();
    }

    /** Lets the start-up items (day sign, not due, and the recommend) have their turn and close. */
    private void startWithIdleQueue() {
        new MainScreen(1);
        MainScreen.start();
        tick(3000);
        tick(500);
        EventBus.getDefault().post(new NextEvent()); // the recommend dialog was closed
        tick(500);
        shown.clear();
    }

    @Test
    public void daySignOncePerUser_thenRecommendAfterItCloses() {
        MainScreen screen = new MainScreen(1);
        screen.user.put("daySign", true);
        ChatMainActivity activity = MainScreen.start().get();
        tick(3000);
        DialogFragment daySign = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog");
        assertNotNull(daySign);
        assertTrue(ChatRepository.getInstance().isDaySignShown(screen.uid));
        assertTrue("the recommend waits while the sign page is open", shown.isEmpty());

        daySign.dismiss();
        MainScreen.settle();
        tick(500);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ShowRecommendEvent);
    }

    @Test
    public void fraudWarningOffTheMessageTab_doesNotStallTheQueue() {
        startWithIdleQueue();
        EventBus.getDefault().post(new PreventFraudEvent());
        EventBus.getDefault().post(new EarnMoneyEvent());
        tick(500);
        tick(500);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ShowEarnMoneyEvent);
    }

    @Test
    public void aPromptsNextEvent_movesTheQueueOn() {
        startWithIdleQueue();
        EventBus.getDefault().post(new EarnMoneyEvent()); // holds the queue until its page returns
        EventBus.getDefault().post(new EarnMoneyEvent());
        tick(1000);
        assertEquals(1, shown.size());
        EventBus.getDefault().post(new NextEvent()); // as NotificationPermissionHelper posts it
        tick(500);
        assertEquals(2, shown.size());
    }
}
