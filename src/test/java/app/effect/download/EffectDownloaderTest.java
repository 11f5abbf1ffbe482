/*
 * Checks that EffectDownloader writes a file served by the test server to the given path and
 * reports failures, and that EffectLoader shares and retries a failing load. The callback records
 * every outcome into one list, a path on success or the exception, url and scene on failure, and
 * the tests poll that list with idleUntil because both the download and the load finish
 * asynchronously.
 */
package app.effect.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gj.effect.EffectConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.ApiServer;
import testsupport.TestServer;
import tv.zenlemex.core.network.exception.NetworkException;

/** An effect file is downloaded to its path, a failure names the url and scene; the library load. */
@RunWith(RobolectricTestRunner.class)
public class EffectDownloaderTest {
    /**
     * Cleared between the two downloads, so index 0 always belongs to the latest outcome.
     */
    private final List<Object> outcome = new ArrayList<>();
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onSuccess(String path) {
            outcome.add(path);
        }

        @Override
        public void onFailure(Throwable e, String url, int scene) {
            // Appends three entries in a fixed order, which is what lets the test read the
            // exception at 0 and compare url and scene as the sublist 1 to 3.
            outcome.addAll(Arrays.asList(e, url, scene));
        }
    };

    @Test
    public void downloadsToThePathOrReportsTheUrlAndScene() throws Exception {
        ApiServer server = TestServer.get();
        // The file is saved while holding the state's monitor, the same lock the other tests take
        // when they change server state.
        synchronized (server.state) {
            server.state.saveFile("sticker.zip", "frames".getBytes());
        }
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "effects/sticker.zip");
        // The url points at the served file; scene 3 is only echoed back on failure, so it never
        // shows up on success.
        new EffectDownloader().download(server.url() + "/files/sticker.zip", target.getPath(), callback, 3);
        TestServer.idleUntil(() -> !outcome.isEmpty());
        assertEquals(target.getAbsolutePath(), outcome.get(0));
        assertEquals("frames", new String(Files.readAllBytes(target.toPath())));

        outcome.clear();
        String missing = server.url() + "/files/none.zip";
        // The same target with a file the server does not have: the 404 comes back as a
        // NetworkException carrying that code, together with this exact url and scene 4.
        new EffectDownloader().download(missing, target.getPath(), callback, 4);
        TestServer.idleUntil(() -> !outcome.isEmpty());
        assertEquals(404, ((NetworkException) outcome.get(0)).getCode());
        assertEquals(Arrays.asList(missing, 4), outcome.subList(1, 3));
    }

    @Test
    public void aFailedLoadTellsTheFirstListenerNullAndCanBeRetried() {
        List<EffectConfig> results = new ArrayList<>();
        // The effect file does not exist, so the load is expected to fail.
        EffectConfig config = new EffectConfig(new File("effect"), 25);
        assertTrue(EffectLoader.getInstance().load(config, results::add));
        // A second load while the first is running is still accepted, yet the list ends up holding
        // a single null, so only one result is delivered for the two calls.
        assertTrue("a load is running", EffectLoader.getInstance().load(config, results::add));
        TestServer.idleUntil(() -> !results.isEmpty());
        assertEquals(Arrays.asList((EffectConfig) null), results);

        // After a failure the loader starts again instead of remembering it, and the retry
        // delivers a second null.
        assertTrue("tried again", EffectLoader.getInstance().load(config, results::add));
        TestServer.idleUntil(() -> results.size() == 2);
        assertEquals(null, results.get(1));
    }
}
