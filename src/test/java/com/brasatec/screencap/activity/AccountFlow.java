package com.brasatec.screencap.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;
import com.brasatec.screencap.app.TestCapApp;
import com.brasatec.screencap.wxapi.WXEntryActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import app.overlay.permission.AppHelper;
import app.user.db.UserRecord;

/** Account tests' shared steps: the app's own screens driven against the stand-in server. */
final class AccountFlow {
    private static final AtomicLong MOBILE = new AtomicLong(13900000000L + System.nanoTime() % 90000000L);

    /** CapApp's fields are static and outlive a test: each test starts logged out. */
    static void loggedOut() {
        AppHelper.resetAppState();
        CapApp.wxAuthResp = null;
    }

    static String newMobile() {
        return String.valueOf(MOBILE.incrementAndGet());
    }

    /** Idles the main looper until done (background threads post their results there). */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static ActivityController<SetMobileActivity> setMobile(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetMobileActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(SetMobileActivity.class, intent).setup();
    }

    static void type(SetMobileActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Send code: the countdown shows once the server has sent the SMS. */
    static void sendCode(SetMobileActivity activity, String mobile) {
        type(activity, R.id.layout_setmobile_mobile, mobile);
        activity.findViewById(R.id.layout_setmobile_sendcode).performClick();
        await(() -> activity.counting);
    }

    /** Sends a code and submits it as the SMS gave it; waits for the screen to close. */
    static void submitCode(SetMobileActivity activity, String mobile) {
        sendCode(activity, mobile);
        type(activity, R.id.layout_setmobile_code, TestCapApp.server.lastCode(mobile));
        activity.findViewById(R.id.layout_setmobile_submit).performClick();
        await(activity::isFinishing);
    }

    /** Registers a new user by phone code (SetMobileActivity type 0) and waits for the User row. */
    static String register() {
        String mobile = newMobile();
        ActivityController<SetMobileActivity> controller = setMobile(0);
        submitCode(controller.get(), mobile);
        controller.pause().stop().destroy();
        await(() -> row() != null);
        return mobile;
    }

    static UserRecord row() {
        return SQLite.select().from(UserRecord.class).querySingle();
    }

    /** WeChat's part: the reply it sends to WXEntryActivity after the user allowed the login. */
    static void wechatReplies(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + CapApp.WX_APP_ID;
        int sdkVersion = 0x28000000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create();
        assertTrue(entry.get().isFinishing());
        entry.destroy();
    }
}
