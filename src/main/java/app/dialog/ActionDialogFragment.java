/*
 * Shows a two-button dialog whose buttons each hand a caller-supplied Runnable to a fresh thread
 * and then close the dialog. Callers set positiveAction and negativeAction before the view is
 * created, because onCreateView wires the buttons only when both are present. onActivityCreated
 * then sizes the window through applyWindowSize, and onConfigurationChanged calls it again when
 * the orientation changes.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brasatec.screencap.R;

/**
 * Two-button dialog. Each button starts its Runnable on a new thread and then calls
 * dismiss(). Touching outside runs neither action.
 */
public class ActionDialogFragment extends androidx.fragment.app.DialogFragment {
    public View rootView;
    public Runnable positiveAction;
    public Runnable negativeAction;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog takes this view as its content right after this method, so the window
        // feature is requested here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_action, container);
        // If either action is missing, neither button gets a listener, so taps on both buttons do
        // nothing.
        if (positiveAction == null || negativeAction == null) return rootView;
        rootView.findViewById(R.id.test_button_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs off the UI thread, so it must post any view work back itself;
                // dismiss() runs right away without waiting for the action to finish.
                new Thread(positiveAction).start();
                dismiss();
            }
        });
        rootView.findViewById(R.id.test_button_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(negativeAction).start();
                dismiss();
            }
        });

        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);

        super.onActivityCreated(savedInstanceState);
        applyWindowSize(getResources().getConfiguration().orientation);
    }

    /**
     * Both orientations get wrap-content width and height; any other orientation value leaves the
     * window layout as it was.
     */
    public final void applyWindowSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT)//竖屏
        {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)//横屏
        {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //屏幕大小适配工作
        applyWindowSize(newConfig.orientation);
    }
}
