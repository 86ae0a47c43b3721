package com.brasatec.screencap.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import com.brasatec.screencap.stub.StandInServer;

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
}
