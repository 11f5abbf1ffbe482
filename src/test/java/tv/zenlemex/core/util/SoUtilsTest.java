/*
 * Checks that SoUtils.loadSoFile fails with the underlying cause when its library file is missing
 * or cannot be loaded. Each test runs the call to its end with TestServer.await, which throws the
 * call's error.
 */
package tv.zenlemex.core.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import testsupport.TestServer;

/** Loading the effect library reports a missing or broken library file; it never pretends to succeed. */
@RunWith(RobolectricTestRunner.class)
public class SoUtilsTest {
    @Test
    public void missingLibraryFailsTheLoad() {
        try {
            // No file has been written, so await wraps the checked FileNotFoundException in
            // IllegalStateException.
            TestServer.await(SoUtils.loadSoFile(RuntimeEnvironment.getApplication()));
            fail("loaded a library that is not there");
        } catch (IllegalStateException e) {
            assertTrue(e.getCause() instanceof FileNotFoundException);
        }
    }

    @Test
    public void corruptLibraryFailsTheLoadInsteadOfCrashing() throws IOException {
        // The junk file is written where the load looks for its library: SoUtils.LIBRARY_FILE
        // under the app's files directory.
        File so = new File(RuntimeEnvironment.getApplication().getFilesDir(), SoUtils.LIBRARY_FILE);
        so.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(so)) {
            // These four bytes are no shared library, so the load fails with UnsatisfiedLinkError.
            out.write(new byte[]{1, 2, 3, 4});
        }
        try {
            TestServer.await(SoUtils.loadSoFile(RuntimeEnvironment.getApplication()));
            fail("loaded a library that is junk");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof UnsatisfiedLinkError);
        }
    }
}
