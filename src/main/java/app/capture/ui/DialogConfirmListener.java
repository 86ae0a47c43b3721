/*
 * Click handler for a message dialog's confirm button: it dismisses the dialog first, then runs
 * the supplied action, which must not be null.
 */
package app.capture.ui;

import android.view.View;

import com.brasatec.screencap.activity.BaseActivity;
import app.dialog.MessageDialogFragment;

public class DialogConfirmListener implements View.OnClickListener {
    public final MessageDialogFragment dialog;
    public final Runnable onConfirm;

    public DialogConfirmListener(final BaseActivity base, final MessageDialogFragment dialog, final Runnable onConfirm) {
        this.dialog = dialog;
        this.onConfirm = onConfirm;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        this.onConfirm.run();
    }
}
