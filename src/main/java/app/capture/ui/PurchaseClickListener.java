/*
 * Handles a click on a plan row in the purchase list. It skips invalid positions and free plans,
 * and sends users with uid 0 to the login screen. It refuses when the stored expiry is at or past
 * a fixed limit. Otherwise it records the chosen plan and starts the purchase.
 */
package app.capture.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.LoginActivity;
import com.brasatec.screencap.activity.PurchaseActivity;
import com.brasatec.screencap.app.CapApp;
import app.ui.holder.SparseViewHolder;

public class PurchaseClickListener implements View.OnClickListener {
    public final PurchaseActivity.PlanAdapter owner;
    public final SparseViewHolder holder;

    public PurchaseClickListener(final PurchaseActivity.PlanAdapter owner, final SparseViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        final int btnPos = this.holder.getPosition();
        // This check comes before plans.get, so a position of -1 is never used as an index.
        if (btnPos == -1) {
            return;
        }
        // Free plans (price 0) ignore clicks.
        if (this.owner.activity.plans.get(btnPos).price == 0) {
            return;
        }
        if (CapApp.uid == 0) {
            // Not logged in
            final Intent intent = new Intent(this.owner.activity, LoginActivity.class);
            this.owner.activity.startActivity(intent);
        }
        else {
            // Purchases are refused once the expiry has reached this far-future limit
            if (CapApp.configLongA >= 253402185600L) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.auth_disable_purchease), 0).show();
                return;
            }
            final PurchaseActivity activity = this.owner.activity;
            // The index is set before submitPurchase, so the activity holds the clicked plan when
            // that call runs.
            activity.selectedPlanIndex = btnPos;
            activity.submitPurchase();
        }
    }
}
