/*
 * Shares one ApiServer across the tests of a sandbox and lets a test run an asynchronous app call
 * as one blocking step. get starts the server lazily, points Consts.BASE_URL_SERVER at it and
 * clears the static tap timestamps. await subscribes to the call and then drives the main looper
 * through idleUntil until the call ends. A runtime error from the call is rethrown as it is; any
 * other error comes back wrapped in IllegalStateException.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.common.Consts;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import standin.server.ApiServer;

/**
 * For Robolectric tests: the stand-in server, started once per sandbox with Consts pointed at it,
 * and a way to run an app call to its end while the main looper keeps turning.
 */
public final class TestServer {
    /**
     * Static, so every test in the same class loader gets this one server; get sets it under the
     * class lock.
     */
    private static ApiServer server;

    private TestServer() {
    }

    /**
     * The running server (started on a free port on first use); Consts points at it. Each test gets
     * it at its start, so the tap guards are cleared here too.
     */
    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // This is set on every call, not only at start, so the base URL points at this server
        // again even if an earlier test changed it.
        Consts.BASE_URL_SERVER = server.url();
        resetTapGuards();
        return server;
    }

    /**
     * No earlier tap for the fast-repeat checks: their last tap is static and outlives a test, while
     * Robolectric's clock starts again at each test (a tap of the previous test would look recent).
     */
    private static void resetTapGuards() {
        try {
            for (Class<?> guard : new Class<?>[]{tv.zenlemex.core.util.AppUtils.class, com.gj.basemodule.utils.Utils.class}) {
                java.lang.reflect.Field last = guard.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                // The fields are static, so setLong takes null as its receiver. A zero means the
                // first tap of the new test never counts as a fast repeat.
                last.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Subscribes and idles the main looper until the call ends; returns its last item. */
    public static <T> T await(Observable<T> call) {
        AtomicReference<T> item = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The flag is an array so that the lambdas can set it.
        boolean[] done = {false};
        // onNext keeps only the newest item, so a stream of several items yields its last one, and
        // a call that completes empty yields null.
        call.subscribe(item::set, e -> {
            error.set(e);
            done[0] = true;
        }, () -> done[0] = true);
        idleUntil(() -> done[0]);
        if (error.get() != null) {
            // Example: a FileNotFoundException is not a RuntimeException, so it arrives as the
            // cause of an IllegalStateException, which is what SoUtilsTest checks.
            throw error.get() instanceof RuntimeException ? (RuntimeException) error.get()
                    : new IllegalStateException(error.get());
        }
        return item.get();
    }

    /** Idles the main looper (running what other threads posted) until the condition holds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        // The deadline uses the wall clock, not Robolectric's clock, so a call that never ends
        // fails the test after 10 seconds instead of hanging it.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives other threads time to post work before the looper is idled
                // again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever was posted by the callback that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
