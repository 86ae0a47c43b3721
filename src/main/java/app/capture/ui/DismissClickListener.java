/*
 * Click listener tied to one MessageDialogFragment, kept in a public final field; each click on
 * its view calls dismiss on that dialog.
 */
package app.capture.ui;

import android.view.View;

import app.dialog.MessageDialogFragment;
import com.brasatec.screencap.activity.BaseActivity;

/**
 * Only dismisses the dialog.
 */
public class DismissClickListener implements View.OnClickListener {

    public final MessageDialogFragment dialog;

    public DismissClickListener(BaseActivity activity, MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

}
