package com.brasatec.screencap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;
import com.brasatec.screencap.app.TestCapApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetMobileActivityTest {
    @Before
    public void setUp() {
        AccountFlow.loggedOut();
    }

    @Test
    public void sendCodeRefusesWrongNumberAndKeepsCountdownAcrossRecreation() {
        ActivityController<SetMobileActivity> controller = AccountFlow.setMobile(0);
        SetMobileActivity activity = controller.get();
        AccountFlow.type(activity, R.id.layout_setmobile_mobile, "12345678901");
        activity.findViewById(R.id.layout_setmobile_sendcode).performClick();
        assertEquals(activity.getString(R.string.setmobile_mobile_check), ShadowToast.getTextOfLatestToast());
        assertNull(TestCapApp.server.lastCode("12345678901"));

        String mobile = AccountFlow.newMobile();
        AccountFlow.sendCode(activity, mobile);
        assertEquals(4, TestCapApp.server.lastCode(mobile).length());
        AccountFlow.await(() -> ((TextView) activity.findViewById(R.id.layout_setmobile_sendcode)).getText().toString().endsWith("s"));

        controller.recreate();
        SetMobileActivity recreated = controller.get();
        TextView button = recreated.findViewById(R.id.layout_setmobile_sendcode);
        assertTrue(recreated.counting);
        assertFalse(button.isEnabled());
        AccountFlow.await(() -> button.getText().toString().endsWith("s"));
        controller.pause().stop().destroy();
    }

    @Test
    public void registerThenLogInByCodeStoresSessionAndOpensSetPassword() {
        ActivityController<SetMobileActivity> controller = AccountFlow.setMobile(0);
        String mobile = AccountFlow.newMobile();
        AccountFlow.submitCode(controller.get(), mobile);
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        int uid = CapApp.configIntA;
        assertNotEquals(0, uid);
        assertEquals(mobile, CapApp.decodedKey);
        AccountFlow.await(() -> AccountFlow.row() != null);
        assertEquals(CapApp.configIntB, AccountFlow.row().token);

        controller = AccountFlow.setMobile(1);
        int oldToken = CapApp.configIntB;
        AccountFlow.submitCode(controller.get(), mobile);
        assertEquals(uid, CapApp.configIntA);
        assertNotEquals(oldToken, CapApp.configIntB);
        AccountFlow.await(() -> AccountFlow.row().token == CapApp.configIntB);
    }

    @Test
    public void changeMobileThenBindsItOnAccount() {
        AccountFlow.register();
        String newMobile = AccountFlow.newMobile();
        ActivityController<SetMobileActivity> controller = AccountFlow.setMobile(2);
        AccountFlow.submitCode(controller.get(), newMobile);
        assertEquals(controller.get().getString(R.string.changemobile_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(newMobile, CapApp.decodedKey);
        AccountFlow.await(() -> newMobile.equals(AccountFlow.row().mobile));
    }
}
