/*
 * Loads purchase data from the server and applies it to a PurchaseActivity. run builds a
 * PurchaseRequest from the shared CapApp uid and token, plus the app's version name and install
 * time, and posts it as protobuf bytes. It then moves to the UI thread to parse the reply as an
 * EventLog. An id of zero updates the stored expiry, rebuilds the product and plan lists, and may
 * continue into submitPurchase. Any other id shows the hint text for that code.
 */
package app.capture.ui;

import common.util.ScreenUtils;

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
import com.google.protobuf.ByteString;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

public class PurchaseLoader implements Runnable {
    public final PurchaseActivity activity;

    public PurchaseLoader(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PurchaseRequest.Builder request = PurchaseRequest.newBuilder();
        int uid = CapApp.uid;
        request.setUid(uid);

        int token = CapApp.token;
        request.setToken(token);

        ByteString clientInfo = ByteString.copyFromUtf8(AppHelper.getVersionName(
                        activity.getApplicationContext()));
        request.setVersionName(clientInfo);

        long installTime = AppHelper.getInstallTime(activity);
        request.setInstallTime(installTime);

        PurchaseRequest built = request.build();
        // The post runs inline on whatever thread calls run. The result is final so the UI-thread
        // Runnable can read it, and a null result is handled there as failure hint 3.
        final byte[] responseBytes = AppHelper.postBytes(CapApp.getHttpClient(),
                AppHelper.SERVER + "/getPurchaseData", built.toByteArray()
        );
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading is cleared before any branch, so the indicator stops on every outcome,
                // including null bytes and parse errors.
                activity.setLoading(false);
                if (responseBytes == null) {
                    Toast.makeText(activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    EventLog eventLog = EventLog.parseFrom(responseBytes);
                    int code = eventLog.getId();
                    if (code == 0) {
                        // Writes only for a logged-in user (uid above zero) whose expiry actually
                        // changed. The in-memory value is set at once, before the database write
                        // finishes.
                        if (
                                CapApp.uid > 0 && CapApp.configLongA != eventLog
                                        .getTimestamp()) {
                            CapApp.configLongA = eventLog.getTimestamp();
                            // Store the new expiry on the current user's row.
                            Set set = new Update<>(UserRecord.class)
                                    .set(UserTable.VIPEXPIRE_COLUMN.eq(eventLog.getTimestamp()));
                            // Limits the update to the row whose UID equals uid.
                            SQLOperator[] conditions = {UserTable.UID_COLUMN.eq(CapApp.uid)};
                            // This is the equivalent of setting the expiry column where the UID
                            // column equals uid, and AsyncQuery runs it off the UI thread.
                            Where task = new Where(set, conditions);
                            new AsyncQuery<>(task)
                                    .execute();
                        }
                        // Records when this successful load happened, in whole seconds since the
                        // epoch, stored as a string under "lview".
                        long currentTimeInSeconds = System.currentTimeMillis() / 1000L;
                        AppHelper.savePreference(activity.getApplicationContext(),
                                "lview", String.valueOf(currentTimeInSeconds)
                        );

                        activity.refreshVipStatus();
                        // Both lists are cleared before refilling, so repeated loads do not
                        // duplicate rows.
                        activity.products.clear();
                        activity.products.add(activity.new ProductItem("无水印截图", "", 0, null));
                        activity.products.add(activity.new ProductItem("未来新功能", "", 0, null));
                        activity.productAdapter.notifyDataSetChanged();
                        activity.plans.clear();

                        // Plans keep the reply's item order, and each period is decoded from UTF-8
                        // bytes.
                        for (PurchaseItem item : eventLog.getItemsList()) {
                            activity.plans.add(activity.new PurchasePlan(item.getPrice(),
                                    item.getOriginalPrice(), item.getPeriod().toStringUtf8()
                            ));
                        }
                        int spacing = ScreenUtils.dpToPx(activity, 5.0f);
                        int planField = ScreenUtils.dpToPx(activity, 95.0f);
                        int screenWidth = ScreenUtils.getScreenWidth(activity);
                        int items = activity.plans.size();
                        // Each plan takes 95dp plus 5dp on each side, and the row adds 5dp at each
                        // end. For example, 3 plans at density 1 need (95+10)*3+10 = 325px, so on
                        // a 360px screen overscroll is turned off. It is never turned back on
                        // here.
                        if (screenWidth > (planField + spacing * 2) * items + spacing * 2) {
                            activity.planRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        }
                        activity.planAdapter.notifyDataSetChanged();
                        // The tips text is replaced only when the level field is non-empty;
                        // otherwise the existing text stays.
                        if (!TextUtils.isEmpty(eventLog.getLevel().toStringUtf8())) {
                            ((TextView) activity.findViewById(R.id.tips))
                                    .setText("1. 一次购买，永久有效，不限设备数\n2. 如购买后未生效，可尝试重启APP");
                        }

                        // Continues a pending purchase when a user is logged in and a plan is
                        // already selected, a negative index meaning none.
                        if (
                                CapApp.uid != 0
                                        && activity.selectedPlanIndex >= 0
                        ) {
                            activity.submitPurchase();
                        }
                    } else {
                        Toast.makeText(activity, AppHelper.getHintText(code), Toast.LENGTH_SHORT)
                                .show();
                        // Code 2 also resets app state after its hint is shown.
                        if (eventLog.getId() == 2) {
                            AppHelper.resetAppState();
                        }
                    }
                } catch (IOException e) {
                    // A reply that cannot be parsed gets the same hint as no reply at all.
                    Toast.makeText(activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
