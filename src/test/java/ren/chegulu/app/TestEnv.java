package ren.chegulu.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import ren.chegulu.app.helper.UserSession;

import stub.server.AppServer;

/** The server stand-in, started once for the run, and waits for the app's background work. */
final class TestEnv {
    private static AppServer server;

    static synchronized AppServer server() throws Exception {
        if (server == null) {
            server = AppServer.startAsProxy();
        }
        return server;
    }

    /**
     * Grants what the installer grants, as on a device; each test starts with a new UserSession, once
     * the AsyncTasks an earlier test left running have ended: the installation id is cached for the
     * JVM, so such a task (a signed-out page load registers first) would give the server a new key
     * for this test's id, or sign this test's session out.
     */
    static Application app() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 60000;
        for (int idle = 0; idle < 3 && System.currentTimeMillis() < end; idle = tasks.getActiveCount() == 0 ? idle + 1 : 0) {
            sleep(20);
        }
        Application app = RuntimeEnvironment.getApplication();
        try {
            java.lang.reflect.Field instance = UserSession.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return app;
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Moves the main looper's clock on, running what was posted for that time. */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
