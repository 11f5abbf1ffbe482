package app.beauty.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.await;

import com.gj.basemodule.model.LiveBeautyEffect;
import com.lormedex.calridex.live.RoomPeer;
import com.lormedex.calridex.live.api.LiveRoomRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestServer;

/** A live host's effects: listed by the server, downloaded into the effect folder. */
@RunWith(RobolectricTestRunner.class)
public class BeautyEffectRepositoryTest {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onDone(EffectDownloadDoneEvent event) {
        events.add(event);
    }

    @Test
    public void listedEffectIsDownloadedOnce() {
        RoomPeer.signInApp(TestServer.get(), "Ann");
        BeautyEffectRepository repository = BeautyEffectRepository.getInstance();
        repository.setEffects(new ArrayList<>(await(LiveRoomRepository.getInstance().getBeautyEffects())));
        LiveBeautyEffect cat = repository.getEffects().get(1);
        assertEquals("cat", cat.ename);
        assertFalse(cat.isExist);

        EventBus.getDefault().register(this);
        assertTrue(repository.downloadEffect(cat, 1));
        TestServer.idleUntil(() -> !events.isEmpty());
        EventBus.getDefault().unregister(this);

        assertTrue(repository.isDownloaded(cat));
        LiveBeautyEffect outside = new LiveBeautyEffect();
        outside.ename = "../../shared_prefs/x";
        assertFalse(repository.isDownloaded(outside));
    }
}
