package tv.zenlemex.core.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import testsupport.TestServer;

/** Loading the effect library reports the missing library file; it never pretends to succeed. */
@RunWith(RobolectricTestRunner.class)
public class SoUtilsTest {
    @Test
    public void missingLibraryFailsTheLoad() {
        try {
            TestServer.await(SoUtils.loadSoFile(RuntimeEnvironment.getApplication()));
            fail("loaded a library that is not there");
        } catch (IllegalStateException e) {
            assertTrue(e.getCause() instanceof FileNotFoundException);
        }
    }
}
