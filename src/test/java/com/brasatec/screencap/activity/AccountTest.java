/*
 * Runs the account flows through the app's activities and their background tasks against
 * TestCapApp.server: register and log in by SMS code, WeChat login and binding, password, mobile,
 * nickname and avatar changes, logout, account deletion and stale sessions. The helpers type into
 * fields, click buttons and hand started intents to new activities. They then wait with await for
 * the waiting fragment to go, for CapApp's static session fields to change, and for the UserRecord
 * row that DBFlow stores. setUp clears the static session before each test, and endCountdowns
 * stops the countdowns each test started and waits until no thread runs CountdownTask.
 */
package com.brasatec.screencap.activity;

import static com.brasatec.screencap.app.TestCapApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;
import com.brasatec.screencap.app.TestCapApp;
import com.brasatec.screencap.wxapi.WXEntryActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import app.dialog.MessageDialogFragment;
import app.dialog.NicknameDialogFragment;
import app.overlay.permission.AppHelper;
import app.user.db.UserRecord;
import app.user.db.UserTable;

/** The account jobs through the app's own screens and tasks, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Seeded from nanoTime, so each run starts from a different number: 13900000000 plus a
     * remainder below 90000000. For example, a remainder of 1234 gives 13900001234, and the first
     * newMobile then returns 13900001235.
     */
    private static final AtomicLong MOBILE = new AtomicLong(13900000000L + System.nanoTime() % 90000000L);
    /**
     * Holds every SetMobileActivity that sendCode started a countdown on, so endCountdowns can
     * stop it.
     */
    private static final List<SetMobileActivity> counted = new ArrayList<>();

    @Before
    public void setUp() {
        // CapApp's fields are static and outlive a test: each test starts logged out.
        AppHelper.resetAppState();
        // Clears any WeChat reply left over from a previous test.
        CapApp.wxAuthResp = null;
    }

    /**
     * A countdown's thread outlives its test, and a post of it that lands between two tests breaks the next test's
     * start: each test ends the countdowns it started (as the screen's onDestroy does) and waits for their threads.
     */
    @After
    public void endCountdowns() {
        for (SetMobileActivity activity : counted) {
            // Setting counting to false ends the countdown loop, as the screen's onDestroy would.
            activity.counting = false;
        }
        counted.clear();
        // Polls until no live thread has a CountdownTask frame on its stack.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals(CountdownTask.class.getName()))));
    }

    private static String newMobile() {
        // incrementAndGet gives each call in the run a distinct number.
        return String.valueOf(MOBILE.incrementAndGet());
    }

    private static void awaitLoaded(BaseActivity activity) {
        await(() -> {
            Fragment loading = activity.getSupportFragmentManager().findFragmentByTag("waiting");
            // The load counts as done once the waiting fragment is absent or no longer added.
            return loading == null || !loading.isAdded();
        });
    }

    private static UserRecord row() {
        // Returns null while no user is stored.
        return SQLite.select().from(UserRecord.class).querySingle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static ActivityController<SetMobileActivity> setMobile(int type) {
        // The type selects the screen's job as these tests use it: 0 registers, 2 changes the
        // mobile and 3 binds one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetMobileActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(SetMobileActivity.class, intent).setup();
    }

    /** Send code; the countdown starts once the server has sent the SMS. */
    private static void sendCode(SetMobileActivity activity, String mobile) {
        // The activity is recorded before the click, so endCountdowns still stops its countdown if
        // the wait below fails.
        counted.add(activity);
        type(activity, R.id.layout_setmobile_mobile, mobile);
        activity.findViewById(R.id.layout_setmobile_sendcode).performClick();
        // Blocking until then ensures lastCode already has this number's code.
        await(() -> activity.counting);
    }

    /** Sends a code, submits it as the SMS gave it and waits for the screen to close. */
    private static void submitCode(SetMobileActivity activity, String mobile) {
        sendCode(activity, mobile);
        // Reads back the code the server generated for this number, as the user would from the
        // SMS.
        type(activity, R.id.layout_setmobile_code, TestCapApp.server.lastCode(mobile));
        activity.findViewById(R.id.layout_setmobile_submit).performClick();
        // The screen finishes once the server accepts the code.
        await(activity::isFinishing);
    }

    /** Registers a new user by phone code (type 0) and waits for the User row. */
    private static String register() {
        String mobile = newMobile();
        ActivityController<SetMobileActivity> controller = setMobile(0);
        submitCode(controller.get(), mobile);
        // destroy runs onDestroy, which ends the screen's countdown before the next step.
        controller.pause().stop().destroy();
        // The User row is written in the background after login, so it is awaited.
        await(() -> row() != null);
        return mobile;
    }

    /** WeChat's part: the reply it sends to WXEntryActivity once the user allowed the login. */
    private static void wechatReplies(String code) {
        // The code carries the account string the caller passes, so passing the same string again
        // stands for the same WeChat account.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + CapApp.WX_APP_ID;
        // Both content and sdkVersion feed the checksum at 675, so the extras must carry exactly
        // these values.
        int sdkVersion = 0x28000000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        // Only create runs; the activity handles the reply there and finishes, which the next line
        // asserts.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create();
        assertTrue(entry.get().isFinishing());
        entry.destroy();
    }

    /** The user taps the WeChat button; WeChat answers; the screen resumes and runs the task. */
    private static void wechat(ActivityController<? extends BaseActivity> controller, int button, String account) {
        controller.get().findViewById(button).performClick();
        // Pausing first mirrors leaving the app for WeChat: the reply arrives while the screen is
        // paused, and resume picks it up.
        controller.pause();
        wechatReplies(account);
        controller.resume();
        awaitLoaded(controller.get());
    }

    private static ActivityController<ProfileActivity> profile() {
        // Waits until the account load, shown by the waiting fragment, has ended.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        awaitLoaded(controller.get());
        return controller;
    }

    private static void clickDialog(ProfileActivity activity, String tag, int button) {
        // The dialog may not be added yet, so it is awaited before being looked up.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Object dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        (dialog instanceof MessageDialogFragment ? ((MessageDialogFragment) dialog).rootView
                : ((NicknameDialogFragment) dialog).rootView).findViewById(button).performClick();
        // The button starts a server task, and this waits for it to end.
        awaitLoaded(activity);
    }

    @Test
    public void sendCodeRefusesWrongNumberAndKeepsCountdownAcrossRecreation() {
        ActivityController<SetMobileActivity> controller = setMobile(0);
        SetMobileActivity activity = controller.get();
        type(activity, R.id.layout_setmobile_mobile, "12345678901");
        activity.findViewById(R.id.layout_setmobile_sendcode).performClick();
        // The number is rejected before any request is made: the toast appears at once and the
        // server holds no code for it.
        assertEquals(activity.getString(R.string.setmobile_mobile_check), ShadowToast.getTextOfLatestToast());
        assertNull(TestCapApp.server.lastCode("12345678901"));

        String mobile = newMobile();
        sendCode(activity, mobile);
        // The codes the server sends are four characters long.
        assertEquals(4, TestCapApp.server.lastCode(mobile).length());
        // Recreation builds a new activity, and the countdown must carry over to it with the
        // button still disabled.
        controller.recreate();
        TextView button = controller.get().findViewById(R.id.layout_setmobile_sendcode);
        assertTrue(controller.get().counting);
        assertFalse(button.isEnabled());
        // The button shows the seconds left, such as 59s, once the countdown ticks on the new
        // instance.
        await(() -> button.getText().toString().matches("[0-9]+s"));
        controller.pause().stop().destroy();
    }

    /** The login screen's phone button (login or register) opens SetMobileActivity of that type. */
    private static SetMobileActivity fromLogin(ActivityController<LoginActivity> login, int button) {
        login.get().findViewById(button).performClick();
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        return Robolectric.buildActivity(SetMobileActivity.class, intent).setup().get();
    }

    @Test
    public void registerThenLogInByCodeStoresSessionAndOpensSetPassword() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // R.id.register opens SetMobileActivity for registering.
        SetMobileActivity register = fromLogin(login, R.id.register);
        String mobile = newMobile();
        submitCode(register, mobile);
        // After registering, the app goes on to set a password.
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        int uid = CapApp.uid;
        int token = CapApp.token;
        assertNotEquals(0, uid);
        assertEquals(mobile, CapApp.mobile);
        // Coming back to the login screen while logged in closes it.
        login.pause().resume();
        assertTrue(login.get().isFinishing());
        // The stored row carries this session's token.
        await(() -> row() != null && row().token == token);

        AppHelper.resetAppState();
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Logging in by code with the same number keeps the uid but brings a new token.
        submitCode(fromLogin(login, R.id.phone_login), mobile);
        assertEquals(uid, CapApp.uid);
        assertNotEquals(token, CapApp.token);
        await(() -> row() != null && row().token == CapApp.token);
    }

    @Test
    public void setPasswordChecksEntriesAndKeepsNewToken() {
        register();
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // Three tries are made: entries that differ, a short pair, then a matching pair; each
        // gives the toast at the same index in toasts.
        String[][] entries = {{"secret1", "secret2"}, {"short", "short"}, {"secret1", "secret1"}};
        int[] toasts = {R.string.pwd_not_match, R.string.pwd_too_short, R.string.modify_pwd_ok};
        int oldToken = CapApp.token;
        for (int i = 0; i < entries.length; i++) {
            ((EditText) activity.findViewById(R.id.new_password_edit)).setText(entries[i][0]);
            ((EditText) activity.findViewById(R.id.repeat_password_edit)).setText(entries[i][1]);
            activity.findViewById(R.id.submit_set_pwd_button).performClick();
            awaitLoaded(activity);
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // Only the last try succeeds and closes the screen.
        assertTrue(activity.isFinishing());
        // A password change issues a new token, which the stored row then picks up.
        assertNotEquals(oldToken, CapApp.token);
        await(() -> row().token == CapApp.token);
    }

    @Test
    public void wechatLoginLogsInAndClosesLoginThenBindsMobile() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        wechat(login, R.id.wechat_login, "wx-" + newMobile());
        assertTrue(login.get().isFinishing());
        assertNotEquals(0, CapApp.uid);
        // A WeChat-only account has an empty mobile.
        assertEquals("", CapApp.mobile);
        await(() -> row() != null && row().token == CapApp.token);

        // A WeChat-only account binds a mobile (type 3), then goes on to set a password.
        ActivityController<SetMobileActivity> controller = setMobile(3);
        String mobile = newMobile();
        submitCode(controller.get(), mobile);
        // Binding sets CapApp.mobile, and SetPasswordActivity is opened next.
        assertEquals(mobile, CapApp.mobile);
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeMobile() {
        register();
        String mobile = newMobile();
        ActivityController<SetMobileActivity> controller = setMobile(2);
        submitCode(controller.get(), mobile);
        // Type 2 ends with the changemobile_ok toast, and the new number reaches both CapApp and
        // the stored row.
        assertEquals(controller.get().getString(R.string.changemobile_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(mobile, CapApp.mobile);
        await(() -> mobile.equals(row().mobile));
    }

    @Test
    public void profileShowsAccount() {
        String mobile = register();
        ProfileActivity activity = profile().get();
        assertEquals(mobile, text(activity, R.id.usermobile));
        // The default name is the prefix followed by the number without its first three digits;
        // for example, 13900001235 gives the prefix followed by 00001235.
        assertEquals("用户" + mobile.substring(3), text(activity, R.id.uname));
        assertEquals("未开通", text(activity, R.id.xufei));
        // bindwx is stored as "0" while no WeChat account is bound.
        assertEquals("0", AppHelper.readPreference(activity, "bindwx"));
        assertEquals("点击绑定", text(activity, R.id.bindwx));
        // The default picture is drawn through a colour filter, which is cleared at 836 once a
        // photo is set.
        assertNotNull(((ImageView) activity.findViewById(R.id.picture)).getColorFilter());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatarUploads180SquareOfTheCropAndShowsIt() throws Exception {
        register();
        ProfileActivity activity = profile().get();
        activity.findViewById(R.id.choosepic).performClick();
        // Choosing a picture starts CropImageActivity for a result.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        File file = new File(activity.getCacheDir(), "crop.png");
        BufferedImage picked = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = picked.createGraphics();
        paint.setColor(Color.RED);
        paint.fillRect(0, 0, 400, 300);
        ImageIO.write(picked, "png", file);
        // The crop result is shaped as the cropper returns it: an ActivityResult under
        // CROP_IMAGE_EXTRA_RESULT pointing at a 400x300 red PNG.
        Intent result = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(Uri.fromFile(file)));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
        // photoVersion moves away from 0 once the upload is done.
        await(() -> CapApp.photoVersion != 0);
        BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(TestCapApp.server.avatar(CapApp.uid)));
        assertEquals(180, avatar.getWidth());
        assertEquals(180, avatar.getHeight());
        // The 400x300 crop is scaled to a 180x180 square, and the centre pixel at 90,90 must still
        // be pure red.
        assertEquals(0xFF0000, avatar.getRGB(90, 90) & 0xFFFFFF);
        assertNull(((ImageView) activity.findViewById(R.id.picture)).getColorFilter());
        // The stored row's photo follows the new version.
        await(() -> row().photo == CapApp.photoVersion);
        // The profile shows the uploaded picture, fetched from the server.
        await(() -> ((ImageView) activity.findViewById(R.id.picture)).getDrawable() != null);
    }

    private static void setNickname(ProfileActivity activity, String nickname) {
        activity.findViewById(R.id.setNickname).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("setnickname") != null);
        ((EditText) ((NicknameDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("setnickname"))
                .rootView.findViewById(R.id.input_dialog)).setText(nickname);
        // btn_ok submits the name, and clickDialog waits for the server's answer.
        clickDialog(activity, "setnickname", R.id.btn_ok);
    }

    @Test
    public void changeNicknameRefusesTakenOne() {
        // Built from a fresh number, so the name is distinct within the run.
        String taken = "name" + newMobile();
        register();
        setNickname(profile().get(), taken);
        // The first user takes the name.
        assertEquals(taken, CapApp.nickname);

        register();
        ProfileActivity activity = profile().get();
        setNickname(activity, taken);
        // The second user is refused with nickname_exist and keeps an empty nickname.
        assertEquals(activity.getString(R.string.nickname_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("", CapApp.nickname);
        setNickname(activity, taken + "b");
        // A different name is accepted and shown at once.
        assertEquals(taken + "b", text(activity, R.id.uname));
    }

    @Test
    public void bindWechatRefusesOneBoundElsewhereThenUnbinds() {
        String account = "wx-" + newMobile();
        register();
        ActivityController<ProfileActivity> first = profile();
        // The first user binds this account.
        wechat(first, R.id.bindwxhit, account);
        assertEquals("已绑定", text(first.get(), R.id.bindwx));
        first.pause().stop().destroy();

        register();
        ActivityController<ProfileActivity> controller = profile();
        // The same account is refused for a second user, and the label stays unbound.
        wechat(controller, R.id.bindwxhit, account);
        assertEquals("该微信号已绑定其它账号，不能重复绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("点击绑定", text(controller.get(), R.id.bindwx));
        wechat(controller, R.id.bindwxhit, account + "b");
        assertEquals("已绑定", text(controller.get(), R.id.bindwx));

        // Tapping while bound asks to unbind, and OK on msgdlg confirms it.
        controller.get().findViewById(R.id.bindwxhit).performClick();
        clickDialog(controller.get(), "msgdlg", R.id.ok);
        assertEquals("已解除微信绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("点击绑定", text(controller.get(), R.id.bindwx));
    }

    @Test
    public void logOutForgetsUser() {
        register();
        ProfileActivity activity = profile().get();
        activity.findViewById(R.id.quitapp).performClick();
        clickDialog(activity, "msgdlg", R.id.ok);
        // Confirming logout closes the profile, clears uid and deletes the stored row.
        assertTrue(activity.isFinishing());
        assertEquals(0, CapApp.uid);
        await(() -> row() == null);
    }

    @Test
    public void deleteAccountAfterTwoConfirmations() {
        register();
        ProfileActivity activity = profile().get();
        activity.findViewById(R.id.offaccount).performClick();
        // Two msgdlg confirmations come in a row, both given with R.id.cancel; after the first one
        // the screen stays open.
        clickDialog(activity, "msgdlg", R.id.cancel);
        assertFalse(activity.isFinishing());
        clickDialog(activity, "msgdlg", R.id.cancel);
        // After the second confirmation the account is deleted and the screen closes.
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.regist_cancel_suc2), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CapApp.uid);
    }

    @Test
    public void staleSessionLogsOut() {
        register();
        CapApp.token++; // a token the server no longer takes, as after a login on another device
        // Loading the profile with that token gets it refused, so the app shows hint text 2, logs
        // out and deletes the row.
        profile();
        assertEquals(AppHelper.getHintText(2), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CapApp.uid);
        await(() -> row() == null);
    }

    @Test
    public void storedUserIsSyncedWhenMainActivityStarts() throws Exception {
        String mobile = register();
        // Overwrites the stored mobile, so the value read from the row can be told apart from the
        // server's.
        SQLite.update(UserRecord.class).set(UserTable.MOBILE_COLUMN.eq("stale")).where().execute();
        // A new process: CapApp loads the stored user at start.
        Field loaded = CapApp.class.getDeclaredField("userLoaded");
        loaded.setAccessible(true);
        // userLoaded is private and static; resetting it makes init load the stored row again.
        loaded.setBoolean(null, false);
        CapApp.init();
        assertEquals("stale", CapApp.mobile);
        // Loading a stored user sets the sync preference.
        assertNotNull(AppHelper.readPreference(RuntimeEnvironment.getApplication(), "sync"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Once MainActivity has synced, the preference is cleared and both CapApp.mobile and the
        // row hold the server's number again.
        await(() -> AppHelper.readPreference(RuntimeEnvironment.getApplication(), "sync") == null);
        assertEquals(mobile, CapApp.mobile);
        await(() -> mobile.equals(row().mobile));
    }
}
