package com.brasatec.screencap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() {
        AccountFlow.loggedOut();
    }

    @Test
    public void wechatLoginLogsInAndClosesLoginThenBindsMobile() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.wechat_login).performClick();
        login.pause();
        AccountFlow.wechatReplies("wx-" + AccountFlow.newMobile());
        login.resume();
        AccountFlow.await(() -> login.get().isFinishing());
        assertNotEquals(0, CapApp.configIntA);
        assertEquals("", CapApp.decodedKey);
        AccountFlow.await(() -> AccountFlow.row() != null && AccountFlow.row().token == CapApp.configIntB);

        // A WeChat-only account binds a mobile (type 3), then goes on to set a password.
        ActivityController<SetMobileActivity> controller = AccountFlow.setMobile(3);
        String mobile = AccountFlow.newMobile();
        AccountFlow.submitCode(controller.get(), mobile);
        assertEquals(mobile, CapApp.decodedKey);
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
