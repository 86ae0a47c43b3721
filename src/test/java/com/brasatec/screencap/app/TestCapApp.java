package com.brasatec.screencap.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;
import com.brasatec.screencap.stub.StandInServer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Robolectric's application under test: the app itself, pointed at the stand-in server before it starts, and
 * installed with a signing certificate as every real install has.
 */
public class TestCapApp extends CapApp {
    public static StandInServer server;

    static {
        try {
            server = StandInServer.shared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3})};
        super.onCreate();
    }

    /** Waits at most 10 s for work on other threads (tasks, the server), running the main looper meanwhile. */
    public static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; ; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
