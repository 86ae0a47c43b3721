package app.dialog;

import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brasatec.screencap.R;
import com.brasatec.screencap.activity.BaseActivity;
import com.brasatec.screencap.app.CapApp;

/**
 * The app lock: asks for an enrolled fingerprint through FingerprintManager while it is shown.
 * A match dismisses it and runs the update check that BaseActivity held back meanwhile;
 * cancelling (its button or back) leaves the app.
 */
public class FingerprintDialogFragment extends androidx.fragment.app.DialogFragment {
    public View rootView;
    public CancellationSignal cancellationSignal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.dialog_fingerprint, container);
        rootView.findViewById(R.id.fingerprint_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        final CancellationSignal signal = cancellationSignal = new CancellationSignal();
        FingerprintManager manager = requireContext().getSystemService(FingerprintManager.class);
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                BaseActivity activity = (BaseActivity) getActivity();
                dismissAllowingStateLoss();
                activity.checkUpdate();
            }

            @Override
            public void onAuthenticationFailed() {
                ((TextView) rootView.findViewById(R.id.fingerprint_text)).setText(R.string.fingerprint_failed);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Our own cancel in onPause also ends here; it shows nothing.
                if (!signal.isCanceled()) {
                    ((TextView) rootView.findViewById(R.id.fingerprint_text)).setText(errString);
                }
            }
        }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancellationSignal.cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        CapApp.exitApp();
    }
}
