/*
 * Click handler that dismisses a message dialog and then runs an action only if one was given.
 */
package app.capture.ui;

import android.view.View;

import com.brasatec.screencap.activity.BaseActivity;
import app.dialog.MessageDialogFragment;

public class OptionalRunnableClickListener implements View.OnClickListener {
    public final MessageDialogFragment dialog;
    public final Runnable onConfirm;

    public OptionalRunnableClickListener(final BaseActivity base, final MessageDialogFragment dialog, final Runnable onConfirm) {
        this.dialog = dialog;
        this.onConfirm = onConfirm;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        // With a null action only the dismiss happens, so one class serves buttons both with and
        // without a follow-up.
        if (this.onConfirm != null) {
            this.onConfirm.run();
        }
    }
}
