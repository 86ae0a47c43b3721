/*
 * Robolectric tests take the purchase screen from showing its plans, through the login it demands,
 * to paying by WeChat and by Alipay, and check that only orders the test server has marked paid
 * extend the VIP expiry in memory and in the stored user row. The helpers chain. logIn triggers a
 * resume with a prepared WeChat auth answer. pay clicks a plan and a pay button, then spins until
 * the server's last order changes. weChatAnswers feeds a pay result to WXPayEntryActivity, and
 * waitForToast waits for the latest toast and then clears it. Before each test the app state is
 * reset and PayTask is set to answer unpaid.
 */
package com.brasatec.screencap.activity;

import static com.brasatec.screencap.app.TestCapApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alipay.sdk.app.PayTask;
import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;
import com.brasatec.screencap.app.TestCapApp;
import com.brasatec.screencap.wxapi.WXPayEntryActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.overlay.permission.AppHelper;
import app.user.db.UserRecord;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    /**
     * Current time in whole seconds, the unit the expiry checks compare against.
     */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Returns the stored user row, or null when the table holds none, as after a reset.
     */
    static UserRecord userRow() {
        return SQLite.select().from(UserRecord.class).querySingle();
    }

    /** Logs in by WeChat as the app does when its auth answer waits at a resume (the stand-in takes the code as openid). */
    static void logIn(ActivityController<? extends BaseActivity> controller, String code) {
        CapApp.wxAuthResp = new SendAuth.Resp();
        CapApp.wxAuthResp.code = code;
        controller.pause().resume();
        // Waits for both the in-memory uid and the stored row, since later steps read either one.
        await(() -> CapApp.uid != 0 && userRow() != null);
    }

    @Before
    public void loggedOut() {
        // Every test starts logged out with Alipay answering unpaid; a test that needs a paid
        // answer turns it on itself.
        AppHelper.resetAppState();
        PayTask.answerPaid(false);
    }

    PurchaseActivity open() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // Plans load asynchronously, so this waits until three plans exist and the recycler has
        // laid out all three rows before any cell is read.
        await(() -> activity.plans.size() == 3 && activity.planRecycler.getChildCount() == 3);
        return activity;
    }

    /**
     * Finds a view inside the row bound at the given adapter position; the row must already be
     * laid out, or findViewHolderForAdapterPosition returns null.
     */
    static TextView cell(PurchaseActivity activity, int position, int id) {
        return (TextView) activity.planRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void plansShowPricesAndFeatures() {
        PurchaseActivity activity = open();
        // While logged out, the user type row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rlUserType).getVisibility());
        assertEquals(2, activity.products.size());
        assertEquals("无水印截图", activity.products.get(0).title);
        assertEquals("¥19/月", cell(activity, 0, R.id.productPrice).getText().toString());
        TextView origin = cell(activity, 0, R.id.productOrigin);
        assertEquals("30", origin.getText().toString());
        // The original price is struck through by a paint flag on the TextView, not by markup in
        // its text.
        assertTrue((origin.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("¥99/年[限时]", cell(activity, 1, R.id.productPrice).getText().toString());
        // A plan built with zeros must render as the free label; notifyItemChanged rebinds only
        // row 0, and the await covers the asynchronous rebind.
        activity.plans.set(0, activity.new PurchasePlan(0, 0, "月"));
        activity.planAdapter.notifyItemChanged(0);
        await(() -> "免费".equals(cell(activity, 0, R.id.productPrice).getText().toString()));
    }

    @Test
    public void choosePlanNeedsLoginThenOffersPayMethods() {
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        PurchaseActivity activity = controller.get();
        await(() -> activity.planRecycler.getChildCount() == 3);
        // Clicking a plan while logged out sends the user to login instead of opening the purchase
        // dialog.
        activity.planRecycler.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        logIn(controller, "openid-choose");
        activity.planRecycler.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After login the same click shows the dialog tagged purchase, once the looper has run the
        // fragment transaction.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("purchase"));
    }

    /** Chooses the plan and the pay method's button in the purchase dialog; waits for its order at the server. */
    static void pay(PurchaseActivity activity, int plan, int button) {
        // Remembers the server's last order so a new one can be told apart; Objects.equals also
        // copes with a null before any order exists.
        String before = TestCapApp.server.lastOrder();
        activity.planRecycler.getChildAt(plan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("purchase");
        dialog.getDialog().findViewById(button).performClick();
        // Spins for at most ten seconds, failing on timeout, until the server reports a different
        // last order; Thread.yield lets the background request make progress.
        for (long end = System.currentTimeMillis() + 10000; java.util.Objects.equals(before, TestCapApp.server.lastOrder()); ) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.yield();
        }
    }

    /** Plays WeChat's part: its pay answer, as the SDK's own channel carries it to WXPayEntryActivity. */
    static void weChatAnswers(int errCode) {
        // errCode 0 is the SDK's success code, so each call reports a successful payment from the
        // WeChat side.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The args target this app's package and the entry activity, the routing the SDK uses to
        // deliver a WeChat result.
        args.targetPkgName = CapApp.appContext.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + WXPayEntryActivity.appId;
        args.bundle = new android.os.Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(CapApp.appContext, args);
        // Robolectric records the activity that send starts on the application, so the test takes
        // that intent and builds the entry activity from it.
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token")).setup();
    }

    static void waitForToast(String text) {
        // String.valueOf turns a missing toast into the text "null", so the comparison never
        // throws; reset clears the toast so the next wait cannot match a stale one.
        await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
    }

    @Test
    public void weChatPayCountsOnlyWhatTheServerSawPaid() {
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        PurchaseActivity activity = controller.get();
        logIn(controller, "openid-wxpay");
        await(() -> activity.planRecycler.getChildCount() == 3);
        // Plan 0 paid with the second test button goes through WeChat; the await below checks that
        // the entry activity's transaction id matches the server's new order.
        pay(activity, 0, R.id.test_button_2);
        await(() -> TestCapApp.server.lastOrder().equals(WXPayEntryActivity.transactionId));
        weChatAnswers(0);
        // A success answer from WeChat is not enough while the server has not marked the order
        // paid: the app shows the failure toast and the expiry stays 0.
        waitForToast(activity.getString(R.string.trans_fail));
        assertEquals(0, CapApp.configLongA);
        // markPaid returns true once the server records the order as paid; after that, the same
        // success answer leads to the success toast.
        assertTrue(TestCapApp.server.markPaid(TestCapApp.server.lastOrder()));
        weChatAnswers(0);
        waitForToast(activity.getString(R.string.trans_succ));
        long expiry = CapApp.configLongA;
        // The monthly plan grants 31 days, 31 * 86400 = 2678400 seconds from now; the 60-second
        // margin absorbs the time between the grant and this read.
        assertTrue(Math.abs(expiry - now() - 31 * 86400) < 60);
        // The stored row lags the in-memory value, so it is awaited rather than asserted at once.
        await(() -> userRow().vipExpire == expiry);
    }

    @Test
    public void alipayCountsOnlyWhatTheServerSawPaidAndPermanentVipBuysNoMore() {
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        PurchaseActivity activity = controller.get();
        logIn(controller, "openid-alipay");
        await(() -> activity.planRecycler.getChildCount() == 3);
        // Plan 2 with the third button goes through Alipay; this first try fails because PayTask
        // answers unpaid.
        pay(activity, 2, R.id.test_button_3);
        waitForToast(activity.getString(R.string.pur_purchase_failure));
        // Even with PayTask answering paid, the second try fails and the expiry stays 0, because
        // the server has not marked that order paid.
        PayTask.answerPaid(true);
        pay(activity, 2, R.id.test_button_3);
        waitForToast(activity.getString(R.string.pur_purchase_failure));
        assertEquals(0, CapApp.configLongA);
        pay(activity, 2, R.id.test_button_3);
        // The third order is marked paid at the server right after pay returns, and only then does
        // the success toast appear with the permanent expiry.
        assertTrue(TestCapApp.server.markPaid(TestCapApp.server.lastOrder()));
        waitForToast(activity.getString(R.string.pur_purchase_success));
        assertEquals(AppHelper.PERMANENT_EXPIRY, CapApp.configLongA);
        await(() -> userRow().vipExpire == AppHelper.PERMANENT_EXPIRY);
        assertEquals("已升级永久专业版", ((TextView) activity.findViewById(R.id.userTypeDuration)).getText().toString());
        // With a permanent expiry, a plan click only shows a toast that purchase is disabled.
        activity.planRecycler.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.auth_disable_purchease), ShadowToast.getTextOfLatestToast());
    }
}
