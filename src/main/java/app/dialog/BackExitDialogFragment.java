/*
 * Shows a title-less exit dialog on a transparent, lightly dimmed window that outside touches
 * cannot close. Its key listener turns the back key into finishing the host activity, so backing
 * out of the dialog leaves the whole screen. The window is set to wrap content after the activity
 * is created and again on each configuration change.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brasatec.screencap.R;

public class BackExitDialogFragment extends androidx.fragment.app.DialogFragment {
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features must be requested before the window content is set, and the dialog
        // takes this view as its content right after this method.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_exit, container);
        // The listener is set on the dialog itself, so it sees keys before the default back
        // handling, which would only cancel the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键关闭页面
                    // Returning true stops the dialog's own cancel, so the activity finishing is
                    // the only effect of the back key.
                    getActivity().finish();
                    return true;
                }
                // Other keys fall through to the dialog's normal handling.
                return false;
            }
        });
        return rootView;
    }

    public final void applyWindowSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } //竖屏
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        super.onActivityCreated(savedInstanceState);
        //屏幕大小适配工作
        applyWindowSize(getResources().getConfiguration().orientation);
        // With a transparent window background, the window draws nothing behind the inflated
        // layout, and a dim of 0.2 leaves the screen behind mostly visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.2f);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //屏幕大小适配工作
        applyWindowSize(newConfig.orientation);
    }


}
