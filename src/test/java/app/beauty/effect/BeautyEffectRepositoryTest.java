/*
 * Drives BeautyEffectRepository against a local test server. Stickers are listed and downloaded
 * once each, a 404 reply is rejected, a saved choice is applied when the list is set again, and a
 * deleted sticker file raises EffectMissingEvent. Events from EventBus are collected in a list
 * that the test waits on.
 */
package app.beauty.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.model.LiveBeautyEffect;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.ApiServer;
import testsupport.TestServer;

/** Stickers download once each, an error reply is no sticker, and the chosen one is kept. */
@RunWith(RobolectricTestRunner.class)
public class BeautyEffectRepositoryTest {
    /**
     * Synchronized because EventBus can deliver on other threads while the test thread reads.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onDone(EffectDownloadDoneEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onFailed(EffectDownloadFailedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onMissing(EffectMissingEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // Unregisters so that later tests on the same default bus get no stray events.
        EventBus.getDefault().unregister(this);
    }

    private static LiveBeautyEffect effect(String ename, String url) {
        LiveBeautyEffect effect = new LiveBeautyEffect();
        effect.ename = ename;
        effect.url = url;
        return effect;
    }

    @Test
    public void downloadsStickersAndKeepsTheChoice() {
        EventBus.getDefault().register(this);
        ApiServer server = TestServer.get();
        // Locks the server's state while adding a file. Only cat is saved, so dog's url answers
        // 404.
        synchronized (server.state) {
            server.state.saveFile("cat", "sticker".getBytes());
        }
        BeautyEffectRepository repo = BeautyEffectRepository.getInstance();
        // The repository is one for the whole run: an earlier test's list is dropped, and this
        // test's files dir is new.
        repo.setEffects(null);
        new File(repo.effectDir).mkdirs();
        LiveBeautyEffect cat = effect("cat", server.url() + "/files/cat");
        LiveBeautyEffect dog = effect("dog", server.url() + "/files/dog");
        repo.setEffects(new ArrayList<>(Arrays.asList(cat, dog)));
        // Three entries for two effects: the repository puts a none entry first.
        assertEquals("none comes first", 3, repo.getEffects().size());

        assertTrue(repo.downloadEffect(cat, 1));
        // A second request for an effect that is still downloading is refused.
        assertFalse("already downloading", repo.downloadEffect(cat, 1));
        assertTrue(repo.downloadEffect(dog, 2));
        // Waits for one done or failed event per download.
        TestServer.idleUntil(() -> events.size() == 2);
        assertTrue(repo.isDownloaded(cat) && cat.isExist && !repo.isDownloading(cat));
        assertFalse("a 404 body is not the sticker", repo.isDownloaded(dog));

        LiveEffectSettings.getInstance().save("cat", 1, 2);
        LiveBeautyEffect again = effect("cat", cat.url);
        repo.setEffects(new ArrayList<>(Collections.singletonList(again)));
        // The saved choice marks the new cat as selected, and its file on disk marks it as
        // existing. The entry at index 0 is not selected.
        assertTrue(again.isSelect && again.isExist);
        assertFalse(repo.getEffects().get(0).isSelect);

        assertTrue(new File(repo.effectDir + "cat").delete());
        events.clear();
        repo.setEffects(new ArrayList<>(Collections.singletonList(effect("cat", cat.url))));
        // The event is read straight away, so setEffects must post it before returning.
        assertTrue(events.get(0) instanceof EffectMissingEvent);
    }
}
