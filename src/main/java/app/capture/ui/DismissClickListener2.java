/*
 * Click handler that closes the given message dialog and does nothing else.
 */
package app.capture.ui;

import android.view.View;

import com.brasatec.screencap.activity.BaseActivity;
import app.dialog.MessageDialogFragment;

public class DismissClickListener2 implements View.OnClickListener {
    public final MessageDialogFragment dialog;

    public DismissClickListener2(final BaseActivity base, final MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
    }
}
