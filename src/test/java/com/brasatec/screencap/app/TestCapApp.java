package com.brasatec.screencap.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.brasatec.screencap.stub.StandInServer;

/** Robolectric's application under test: the app itself, pointed at the stand-in server before it starts. */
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
        // A device installs the app signed (the update check sends the signature's hash); Robolectric's package is not.
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        super.onCreate();
    }
}
