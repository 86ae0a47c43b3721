package app.capture.ui;

import common.utils.ScreenUtils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.PurchaseActivity;
import com.brasatec.screencap.app.CapApp;

import java.io.IOException;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.model.EventLog;
import app.model.PurchaseItem;
import app.model.PurchaseRequest;
import app.overlay.permission.AppHelper;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l11lIIll111II_2;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1llI1lIll1_2;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.l1ll1IIII;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lII1I1IIl1I;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.lIl1l1l1I1;
import l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.lII11I11.ll1llIlIII;

/**
 * Runnable whose run() ends by handing every view update to the UI thread; run() itself does the
 * network post.
 */
public class PurchaseLoader implements Runnable {
    public final PurchaseActivity activity;

    public PurchaseLoader(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each field write copies the message on write and sets the field's presence bit.
        PurchaseRequest.Builder request = (PurchaseRequest.Builder) PurchaseRequest.DEFAULT_INSTANCE.l1I1lIlllIll1();
        int configIntA = CapApp.configIntA;
        request.l1llI1lIll1();
        PurchaseRequest message = (PurchaseRequest) request.l1I1lIlllIll1_4;
        message.bitField |= 1;
        message.configIntA = configIntA;

        int configIntB = CapApp.configIntB;
        request.l1llI1lIll1();
        message = (PurchaseRequest) request.l1I1lIlllIll1_4;
        message.bitField |= 2;
        message.configIntB = configIntB;

        l1llI1lIll1_2 clientInfo = l1llI1lIll1_2.l1IIIlI111lIl(AppHelper.getVersionName(
                        activity.getApplicationContext()));
        request.l1llI1lIll1();
        message = (PurchaseRequest) request.l1I1lIlllIll1_4;
        message.bitField |= 4;
        message.clientInfo = clientInfo;

        long installTime = AppHelper.getInstallTime(activity);
        request.l1llI1lIll1();
        message = (PurchaseRequest) request.l1I1lIlllIll1_4;
        message.bitField |= 8;
        message.installTime = installTime;

        l11lIIll111II_2 built = (PurchaseRequest) request.lII11I11();
        // A null result means the post produced no response; it is handled on the UI thread like a
        // parse failure.
        final byte[] responseBytes = AppHelper.postBytes(CapApp.buildHttpClient(),
                "https://203.0.113.10:2761/getPurchaseData", built.lII11I11()
        );
        // Views and the activity's lists are only touched inside this UI-thread runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading is cleared first, so every exit path, including a null or unparsable
                // response, hides it.
                activity.setLoading(false);
                if (responseBytes == null) {
                    Toast.makeText(activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    EventLog eventLog = lIl1I11lIIl11.lIl1I11lIIl11(
                            EventLog.PURCHASE_RESULT, responseBytes);
                    int code = eventLog.code;
                    if (code == 0) {
                        // The user row is written only when a user id is set and the returned
                        // expiry differs from the cached one, so an unchanged expiry causes no
                        // database write.
                        if (
                                CapApp.configIntA > 0 && CapApp.configLongA != eventLog
                                        .expiryMillis) {
                            CapApp.configLongA = eventLog.expiryMillis;
                            // Store the new expiry on the current user's row.
                            ll1llIlIII set = new lIl1l1l1I1<>(UserRecord.class)
                                    .l11lIIll111II(UserTable.VIPEXPIRE_COLUMN.l11lIIll111II(eventLog.expiryMillis));
                            // Limits the update to the row whose UID equals configIntA.
                            lII1I1IIl1I[] conditions = {UserTable.UID_COLUMN.l11lIIll111II(CapApp.configIntA)};
                            l1ll1IIII task = new l1ll1IIII(set, conditions);
                            new l1I1lIlllIll1.lI1lII11I11.l11lIIll111II.l11lIIll111II.l1llI1lIll1.I1I11lI11llI.l11lIIll111II_2<>(task)
                                    .l11lIIll111II();
                        }
                        // Saved as whole seconds, e.g. 1700000000123 ms becomes "1700000000".
                        long currentTimeInSeconds = System.currentTimeMillis() / 1000L;
                        AppHelper.savePreference(activity.getApplicationContext(),
                                "lview", String.valueOf(currentTimeInSeconds)
                        );

                        activity.refreshVipStatus();
                        // Both lists are cleared before refilling, so repeated loads don't
                        // duplicate entries.
                        activity.products.clear();
                        activity.products.add(activity.new FeatureItem("无水印截图", "", 0, null));
                        activity.products.add(activity.new FeatureItem("未来新功能", "", 0, null));
                        activity.productAdapter.l11lIIll111II.IIlIIIII1();
                        activity.plans.clear();

                        for (PurchaseItem item : eventLog.items) {
                            activity.plans.add(activity.new FloatingTouchListener(item.name,
                                    item.price, item.duration.getDays()
                            ));
                        }
                        int spacing = ScreenUtils.dpToPx(activity, 5.0f);
                        int planField = ScreenUtils.dpToPx(activity, 95.0f);
                        int screenWidth = ScreenUtils.getScreenWidth(activity);
                        int items = activity.plans.size();
                        // With density 2, spacing is 10 px and each plan 190 px; three plans need
                        // (190+20)*3+20 = 650 px, so a 1080 px screen disables overscroll.
                        if (screenWidth > (planField + spacing * 2) * items + spacing * 2) {
                            activity.planRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        }
                        activity.planAdapter.l11lIIll111II.IIlIIIII1();
                        // The server tips only decide whether the fixed text is set; their content
                        // is not displayed.
                        if (!TextUtils.isEmpty(eventLog.tips.getText())) {
                            ((TextView) activity.findViewById(R.id.tips))
                                    .setText("1. 一次购买，永久有效，不限设备数\n2. 如购买后未生效，可尝试重启APP");
                        }

                        // The purchase continues only when a user id is set and a plan index is
                        // selected (zero or more).
                        if (
                                CapApp.configIntA != 0
                                        && activity.selectedPlanIndex >= 0
                        ) {
                            activity.submitPurchase();
                        }
                    } else {
                        Toast.makeText(activity, AppHelper.getHintText(code), Toast.LENGTH_SHORT)
                                .show();
                        // Code 2 also resets app state after its hint is shown.
                        if (eventLog.code == 2) {
                            AppHelper.resetAppState();
                        }
                    }
                } catch (IOException e) {
                    Toast.makeText(activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
