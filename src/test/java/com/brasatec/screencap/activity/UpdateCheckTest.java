/*
 * Robolectric tests exercise the update check that BaseActivity runs as a screen resumes: update
 * offers and forced updates from the test server, the refresh of the logged-in user, the periodic
 * tip dialog, the offline rules while the server is down, and the fingerprint lock that holds the
 * check for a VIP. The check runs in the background and shares static flags with every test.
 * Before therefore waits out a check an earlier test left running, then resets needUpdateCheck,
 * updateChecking, the init and offline fields and the app state. openMain and resumeNextDay both
 * wait until updateChecking is false, and After returns the server to no newer version and no tip.
 */
package com.brasatec.screencap.activity;

import static com.brasatec.screencap.activity.PurchaseActivityTest.now;
import static com.brasatec.screencap.activity.PurchaseActivityTest.userRow;
import static com.brasatec.screencap.app.TestCapApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;

import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;
import com.brasatec.screencap.app.TestCapApp;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.dialog.MessageDialogFragment;
import app.overlay.permission.AppHelper;
import app.user.db.UserRecord;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Before
    public void newProcess() throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds, before the flags are forced; a check
        // still running would otherwise change shared state during this test.
        for (int i = 0; i < 500 && BaseActivity.updateChecking; i++) {
            Thread.sleep(20); // an earlier test's check
        }
        BaseActivity.needUpdateCheck = true;
        BaseActivity.updateChecking = false;
        CapApp.isInitialized = true;
        CapApp.offlineDeadline = 0;
        AppHelper.resetAppState();
    }

    @After
    public void noNewerVersion() {
        // Resets the server to the empty version, no apk and an empty tip, the values under which
        // the other tests expect no offer.
        TestCapApp.server.setLatestVersion("", "", 0, null);
        TestCapApp.server.setTip(0, "");
        CapApp.isExiting = false;
    }

    /** Opens the main screen and lets its update check finish. */
    static ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !BaseActivity.updateChecking);
        return controller;
    }

    /** Resumes the screen on a later day, when the check asks the server again. */
    static void resumeNextDay(ActivityController<MainActivity> controller) {
        // Only the checkupdt preference is cleared; the pause and resume then start the check, and
        // the await holds until it ends.
        AppHelper.clearPreferences(controller.get(), "checkupdt");
        controller.pause().resume();
        await(() -> !BaseActivity.updateChecking);
    }

    static MessageDialogFragment dialog(Activity activity) {
        return (MessageDialogFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("msgdlg");
    }

    @Test
    public void updateOfferDownloadsAndInstallsTheNewVersion() throws Exception {
        byte[] apk = "the new version".getBytes();
        TestCapApp.server.setLatestVersion("9.9", "更快|更稳", 0, apk);
        MainActivity activity = openMain().get();
        // The server's notes arrive separated by |, and the dialog lists them one per line after a
        // blank line, as the expected text shows.
        assertEquals("发现新版本9.9，是否更新？\n\n更快\n更稳", dialog(activity).messageText.toString());
        dialog(activity).getDialog().findViewById(R.id.ok).performClick();
        // The download runs in the background, so the test waits for the toinst preference, then
        // compares the file at that path byte for byte with the served apk.
        await(() -> AppHelper.readPreference(activity, "toinst") != null);
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(AppHelper.readPreference(activity, "toinst"))));
        // A device's external storage holds the app's external files (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(activity.getExternalFilesDir(null).toPath());
        // Installing first asks for the unknown-sources permission with request code 7777; a
        // RESULT_OK answer lets the install intent follow with the APK mime type.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        assertEquals(7777, ask.requestCode);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpdateBlocksEveryResumeAndCancelExits() {
        TestCapApp.server.setLatestVersion("9.9", "", 1, new byte[1]);
        MainActivity first = openMain().get();
        // The forced flag is saved as the running version and the forced version joined by an
        // underscore, 1.0 and 9.9 here.
        assertEquals("1.0_9.9", AppHelper.readPreference(first, "forceupdate"));
        assertEquals("版本过低，请升级后使用", dialog(first).messageText);
        // The server stops offering an update, yet a new main screen still shows the forced
        // dialog, so the saved preference alone blocks it.
        TestCapApp.server.setLatestVersion("", "", 0, null);
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("版本过低，请升级后使用", dialog(later).messageText);
        // Cancel on the forced dialog finishes the screen instead of letting the user continue.
        dialog(later).getDialog().findViewById(R.id.cancel).performClick();
        assertTrue(later.isFinishing());
    }

    @Test
    public void firstCheckRefreshesTheUserAndAStaleSessionLogsOut() {
        ActivityController<MainActivity> controller = openMain();
        PurchaseActivityTest.logIn(controller, "openid-refresh");
        UserRecord row = userRow();
        // Writes outdated values both in memory and in the row so the refresh can be seen
        // replacing both.
        row.nickname = CapApp.nickname = "旧昵称";
        row.vipExpire = CapApp.configLongA = 1;
        row.save();
        // needUpdateCheck is set again before each resume whose check must also refresh the user.
        BaseActivity.needUpdateCheck = true;
        resumeNextDay(controller);
        // The server's answer replaces the name with a default built from the uid and sets the
        // expiry to 0.
        assertEquals("微信用户" + CapApp.uid, CapApp.nickname);
        assertEquals(0, CapApp.configLongA);
        await(() -> userRow().nickname.equals(CapApp.nickname) && userRow().vipExpire == 0);
        BaseActivity.needUpdateCheck = true;
        // Changing the token makes the session stale on the server, so the next check logs out:
        // uid 0, the row deleted and a dialog asking the user to log in.
        CapApp.token++;
        resumeNextDay(controller);
        assertEquals(0, CapApp.uid);
        assertNull(userRow());
        assertEquals(controller.get().getString(R.string.tip_need_login), dialog(controller.get()).messageText);
    }

    @Test
    public void tipShowsOnceThenAfterItsInterval() {
        TestCapApp.server.setTip(1203, "限时优惠");
        ActivityController<MainActivity> controller = openMain();
        MainActivity activity = controller.get();
        assertEquals("限时优惠", dialog(activity).messageText);
        // The tip's second button leads to purchase.
        assertEquals(activity.getString(R.string.purchase), dialog(activity).secondButtonText);
        dialog(activity).dismiss();
        resumeNextDay(controller);
        // A resume on a new day does not show the same tip again right after it was seen.
        assertNull(dialog(activity));
        // Moving lview back four days, now minus 345600 seconds, makes the tip due again, so its
        // interval is at most four days.
        AppHelper.savePreference(activity, "lview", String.valueOf(now() - 4 * 86400));
        resumeNextDay(controller);
        assertEquals("限时优惠", dialog(activity).messageText);
    }

    @Test
    public void offlineRules() throws Exception {
        ActivityController<MainActivity> controller = openMain();
        MainActivity activity = controller.get();
        // A successful check sets the offline deadline more than six days ahead, so the app may
        // run that long without reaching the server.
        assertTrue(CapApp.offlineDeadline > now() + 6 * 86400);
        TestCapApp.server.stop();
        try {
            // A one-day expiry makes the user a VIP while the server is down.
            CapApp.configLongA = now() + 86400;
            resumeNextDay(controller);
            // With the server stopped, the check records today's date in lw and keeps the VIP
            // status.
            assertEquals(AppHelper.formatDate(System.currentTimeMillis()), AppHelper.readPreference(activity, "lw"));
            assertTrue(AppHelper.isVip());
            // An old lw date makes the VIP status lapse while offline, and the expiry message
            // appears.
            AppHelper.savePreference(activity, "lw", "20000101");
            resumeNextDay(controller);
            assertFalse(AppHelper.isVip());
            assertEquals(activity.getString(R.string.msgExpire), dialog(activity).messageText);
            dialog(activity).dismiss();
            // A deadline one second in the past, with the server down, leads to the connection
            // failure dialog, whose ok exits the app.
            CapApp.offlineDeadline = now() - 1;
            AppHelper.clearPreferences(activity, "checkupdt");
            controller.pause().resume();
            await(() -> dialog(activity) != null && "连接服务器失败".equals(dialog(activity).messageText));
            dialog(activity).getDialog().findViewById(R.id.ok).performClick();
            assertTrue(activity.isFinishing());
            // The exit left the shared flags set, so they are cleared before the next screen is
            // built.
            BaseActivity.updateChecking = false;
            CapApp.isExiting = false;
            // A saved time an hour ahead of now reads as a clock set back, and the new screen
            // finishes itself.
            AppHelper.savePreference(activity, "time", String.valueOf(now() + 3600));
            MainActivity clockSetBack = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(clockSetBack::isFinishing);
        } finally {
            BaseActivity.updateChecking = false; // the exited app's
            TestCapApp.server.start();
        }
    }

    @Test
    public void fingerprintLockHoldsTheAppForAVip() {
        // The shadow makes the device report fingerprint hardware and enrolled fingerprints.
        FingerprintManager manager = CapApp.appContext.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager device = Shadow.extract(manager);
        device.setIsHardwareDetected(true);
        device.setHasEnrolledFingerprints(true);
        AppHelper.savePreference(CapApp.appContext, "fingerprint", "1");
        // A VIP with the fingerprint preference on gets the lock dialog, and the update check does
        // not start while it is showing.
        CapApp.configLongA = now() + 86400;
        MainActivity locked = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(locked.getSupportFragmentManager().findFragmentByTag("fingerprint"));
        assertFalse(BaseActivity.updateChecking);
        device.authenticationSucceeds();
        // Success dismisses the lock and lets the check run, which shows in checkupdt being
        // written.
        await(() -> AppHelper.readPreference(locked, "checkupdt") != null);
        assertNull(locked.getSupportFragmentManager().findFragmentByTag("fingerprint"));
        CapApp.isInitialized = true;
        MainActivity cancelled = Robolectric.buildActivity(MainActivity.class).setup().get();
        androidx.fragment.app.DialogFragment lock = (androidx.fragment.app.DialogFragment)
                cancelled.getSupportFragmentManager().findFragmentByTag("fingerprint");
        // Cancelling the lock finishes the screen once the looper has run.
        lock.getDialog().findViewById(R.id.fingerprint_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        CapApp.isInitialized = true;
        CapApp.configLongA = 0;
        // Without VIP no lock appears, and the fingerprint preference is set back to "0".
        MainActivity notVip = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(notVip.getSupportFragmentManager().findFragmentByTag("fingerprint"));
        assertEquals("0", AppHelper.readPreference(notVip, "fingerprint"));
    }
}
