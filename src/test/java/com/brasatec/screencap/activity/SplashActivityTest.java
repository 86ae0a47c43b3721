package com.brasatec.screencap.activity;

import static org.junit.Assert.assertEquals;

import app.overlay.permission.AppHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void firstStartShowsAgreement() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("http://127.0.0.1", AppHelper.SERVER.substring(0, 16));
        org.junit.Assert.assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("msgdlg"));
    }
}
