package com.brasatec.screencap.app;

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
}
