package com.brasatec.screencap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {
    @Before
    public void setUp() {
        AccountFlow.loggedOut();
    }

    private static void submit(SetPasswordActivity activity, String password, String repeat) {
        ((EditText) activity.findViewById(R.id.new_password_edit)).setText(password);
        ((EditText) activity.findViewById(R.id.repeat_password_edit)).setText(repeat);
        activity.findViewById(R.id.submit_set_pwd_button).performClick();
    }

    @Test
    public void setPasswordChecksEntriesAndKeepsNewToken() {
        AccountFlow.register();
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        submit(activity, "secret1", "secret2");
        assertEquals(activity.getString(R.string.pwd_not_match), ShadowToast.getTextOfLatestToast());
        submit(activity, "short", "short");
        assertEquals(activity.getString(R.string.pwd_too_short), ShadowToast.getTextOfLatestToast());

        int oldToken = CapApp.configIntB;
        submit(activity, "secret1", "secret1");
        AccountFlow.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.modify_pwd_ok), ShadowToast.getTextOfLatestToast());
        assertNotEquals(oldToken, CapApp.configIntB);
        AccountFlow.await(() -> AccountFlow.row().token == CapApp.configIntB);
    }
}
