package app.capture.ui;

import android.widget.Toast;

import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.ProfileActivity;
import com.brasatec.screencap.app.CapApp;
import com.brasatec.screencap.app.model.UnregisterRequest;
import com.brasatec.screencap.app.model.UnregisterResponse;
import com.brasatec.screencap.app.overlay.permission.AppHelper;

import java.io.IOException;

import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11;

/**
 * Sends the unregister request for the current user, then reports the result on the UI thread. App
 * state is reset only when the call succeeds.
 */
public class UnregisterTask implements Runnable {

    public final ProfileActivity activity;

    public UnregisterTask(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
    @Override
    public void run() {
        lIl1I11lIIl11.IIlIIIII1_2 builder = UnregisterRequest.instance.create();
        int configIntA = CapApp.configIntA;
        builder.l1llI1lIll1();
        UnregisterRequest firstRequest = (UnregisterRequest) builder.l1I1lIlllIll1_4;
        // Same request layout as the profile call: bit 1 goes with configIntA and bit 2 with
        // configIntB.
        firstRequest.flags |= 1;
        firstRequest.configIntA = configIntA;
        int configIntB = CapApp.configIntB;
        builder.l1llI1lIll1();
        UnregisterRequest secondRequest = (UnregisterRequest) builder.l1I1lIlllIll1_4;
        secondRequest.flags |= 2;
        secondRequest.configIntB = configIntB;
        l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l11lIIll111II_2 message = (UnregisterRequest) builder.lII11I11();
        final byte[] responseBytes = AppHelper.postBytes(CapApp.buildHttpClient(), "https://203.0.113.10:2761/unRegister", message.lII11I11());
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading is cleared before any branch, so every outcome below ends it, failures
                // included.
                UnregisterTask.this.activity.setLoading(false);
                byte[] data = responseBytes;
                if (data == null) {
                    // A null body and a parse failure both show the message for error code 3.
                    Toast.makeText(UnregisterTask.this.activity, AppHelper.getErrorMessage(3), 0).show();
                    return;
                }
                try {
                    UnregisterResponse apiResp = lIl1I11lIIl11.lIl1I11lIIl11(UnregisterResponse.instance, data);
                    if (apiResp.code == 0) {
                        // App state is reset before the toast and finish(). Only code 0 closes
                        // this screen.
                        AppHelper.resetAppState();
                        Toast.makeText(UnregisterTask.this.activity, UnregisterTask.this.activity.getString(R.string.regist_cancel_suc2), 0).show();
                        UnregisterTask.this.activity.finish();
                        return;
                    }
                    // Any nonzero code goes straight to getErrorMessage, and the screen stays
                    // open.
                    Toast.makeText(UnregisterTask.this.activity, AppHelper.getErrorMessage(apiResp.code), 0).show();
                } catch (IOException ignored) {
                    Toast.makeText(UnregisterTask.this.activity, AppHelper.getErrorMessage(3), 0).show();
                }
            }
        });
    }
}
