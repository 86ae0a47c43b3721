/*
 * Robolectric tests drive the main screen, the login screen and the exit confirmation by clicking
 * views and checking which activity each click starts, which preference each toggle writes and
 * which screens finish. The tests share static state in CapApp: the uid, the theme value, the exit
 * flag and the WeChat API object. Each test sets what it needs, and the After method puts the
 * login, theme and exit fields back to zero or false. The started helper takes the next queued
 * started intent from the shadow, so each click's intent is checked in order before the next
 * click.
 */
package com.brasatec.screencap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.dialog.MessageDialogFragment;
import app.overlay.permission.AppHelper;
import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen's settings row, the login screen and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs after every test because CapApp's fields are static and outlive a single activity; a
     * nonzero uid left here would make the next test start logged in.
     */
    @After
    public void loggedOut() {
        CapApp.uid = 0;
        CapApp.themeValue = 0;
        CapApp.isExiting = false;
    }

    /**
     * Removes the activity's next queued started intent and returns its target class name; with no
     * intent queued, getNextStartedActivity returns null and the call fails.
     */
    static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenWritesSettingsAndOpensScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With uid still zero after the reset, the account row shows the login label instead of a
        // user name.
        assertEquals(main.getString(R.string.action_login), ((TextView) main.findViewById(R.id.account)).getText().toString());
        main.findViewById(R.id.account).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        // Any nonzero uid counts as logged in, so the same account click now leads to the profile
        // screen instead of login.
        CapApp.uid = 7;
        main.findViewById(R.id.account).performClick();
        assertEquals(ProfileActivity.class.getName(), started(main));
        main.findViewById(R.id.vip).performClick();
        assertEquals(PurchaseActivity.class.getName(), started(main));
        main.findViewById(R.id.more_setting).performClick();
        assertEquals(MoreSettingActivity.class.getName(), started(main));

        // Sound is on until turned off; vibrate and fingerprint are off until turned on.
        for (int id : new int[]{R.id.capsound, R.id.vibrate, R.id.fingerprint}) {
            main.findViewById(id).performClick();
        }
        // Preferences are stored and compared as strings, so each toggle is checked against "0" or
        // "1", not a boolean.
        assertEquals("0", AppHelper.readPreference(main, "capsound"));
        assertEquals("1", AppHelper.readPreference(main, "vibrate"));
        assertEquals("1", AppHelper.readPreference(main, "fingerprint"));

        // The After reset leaves the theme value at 0, and one click moves it to 1 both in memory
        // and in the theme preference.
        main.findViewById(R.id.theme).performClick();
        assertEquals(1, CapApp.themeValue);
        assertEquals("1", AppHelper.readPreference(main, "theme"));
    }

    @Test
    public void loginScreenButtonsAndCloseWhenLoggedIn() {
        // Records every request passed to the proxied API's sendReq, in call order.
        List<BaseReq> sent = new ArrayList<>();
        IWXAPI realApi = CapApp.wxApi;
        // A dynamic proxy replaces the real API; the handler adds the sendReq argument to the list
        // and answers any other method name with Boolean false.
        CapApp.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0]));
        // The try/finally puts the real API back even when an assertion fails, since wxApi is
        // static and would otherwise carry into later tests.
        try {
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
            LoginActivity login = controller.get();
            login.findViewById(R.id.wechat_login).performClick();
            // The WeChat button must send an auth request for the user-info scope.
            assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
            login.findViewById(R.id.phone_login).performClick();
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(SetMobileActivity.class.getName(), intent.getComponent().getClassName());
            // The phone and register buttons open the same screen and differ only by the int extra
            // type: 1 for phone login, 0 for register, and -1 if the extra were missing.
            assertEquals(1, intent.getIntExtra("type", -1));
            login.findViewById(R.id.register).performClick();
            assertEquals(0, shadowOf(login).getNextStartedActivity().getIntExtra("type", -1));

            // With a uid set, cycling pause and resume lets the resume see a logged-in user, and
            // the login screen then finishes itself.
            CapApp.uid = 7;
            controller.pause().resume();
            assertTrue(login.isFinishing());
        } finally {
            CapApp.wxApi = realApi;
        }
    }

    @Test
    public void exitFinishesEveryScreenAfterConfirm() {
        CapApp.sizeCacheDirty = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second, separate screen shows whether exit reaches screens other than the one that
        // asked for it.
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        main.findViewById(R.id.cls).performClick();
        // The dialog is added by a fragment transaction, so the main looper has to run before the
        // fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialogFragment dialog = (MessageDialogFragment) main.getSupportFragmentManager().findFragmentByTag("msgdlg");
        // Cancel must leave both screens running; only ok, below, finishes them.
        dialog.rootView.findViewById(R.id.cancel).performClick();
        assertTrue(!main.isFinishing() && !more.isFinishing());

        // The same steps again, this time confirming, so the fragment is looked up again by its
        // tag.
        main.findViewById(R.id.cls).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (MessageDialogFragment) main.getSupportFragmentManager().findFragmentByTag("msgdlg");
        dialog.rootView.findViewById(R.id.ok).performClick();
        assertTrue(main.isFinishing() && more.isFinishing());
    }
}
