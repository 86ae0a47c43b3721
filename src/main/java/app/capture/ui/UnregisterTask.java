/*
 * Sends an unregister request for the current user and reports the result on the profile screen.
 * run() posts CapApp's uid and token to /unRegister on the calling thread and hands the reply to
 * the UI thread. There, a code of 0 resets app state, shows a success message and closes the
 * screen. A missing or unparsable reply shows hint 3, and any other code shows its own hint.
 */
package app.capture.ui;

import android.widget.Toast;

import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.ProfileActivity;
import com.brasatec.screencap.app.CapApp;
import app.model.Checkpoint;
import app.model.PositionMessage;
import app.overlay.permission.AppHelper;

import java.io.IOException;

public class UnregisterTask implements Runnable {

    public final ProfileActivity activity;

    public UnregisterTask(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
    @Override
    public void run() {
        PositionMessage.Builder builder = PositionMessage.newBuilder();
        // Same request layout as the profile call: uid and token only.
        int uid = CapApp.uid;
        builder.setUid(uid);
        int token = CapApp.token;
        builder.setToken(token);
        PositionMessage message = builder.build();
        final byte[] responseBytes = AppHelper.postBytes(CapApp.getHttpClient(), AppHelper.SERVER + "/unRegister", message.toByteArray());
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading is turned off before any branch, so every outcome, failures included,
                // clears it.
                UnregisterTask.this.activity.setLoading(false);
                if (responseBytes == null) {
                    Toast.makeText(UnregisterTask.this.activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Checkpoint apiResp = Checkpoint.parseFrom(responseBytes);
                    if (apiResp.getCode() == 0) {
                        // App state is reset before the toast and finish, so the reset has already
                        // happened when the screen closes.
                        AppHelper.resetAppState();
                        Toast.makeText(UnregisterTask.this.activity, UnregisterTask.this.activity.getString(R.string.regist_cancel_suc2), Toast.LENGTH_SHORT).show();
                        UnregisterTask.this.activity.finish();
                        return;
                    }
                    // Any nonzero code goes straight to getHintText, and the screen stays
                    // open.
                    Toast.makeText(UnregisterTask.this.activity, AppHelper.getHintText(apiResp.getCode()), Toast.LENGTH_SHORT).show();
                } catch (IOException ignored) {
                    // A parse IOException gets the same hint 3 as a missing reply.
                    Toast.makeText(UnregisterTask.this.activity, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
