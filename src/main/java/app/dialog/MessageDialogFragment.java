/*
 * Shows a configurable message dialog with a title, a plain or link-enabled message and up to
 * three buttons. Callers fill the public fields, directly or through setContent, before the view
 * is created; onCreateView copies them into the dialog_message layout and hides each button that
 * lacks text or a listener. Outside-touch dismissal and back-key blocking come from cancelable and
 * backEnabled. The window is sized as a share of the screen width after the activity is created
 * and again when the orientation changes.
 */
package app.dialog;

import common.util.ScreenUtils;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brasatec.screencap.R;

public class MessageDialogFragment extends androidx.fragment.app.DialogFragment {
    public CharSequence title;
    public CharSequence messageText;
    /**
     * When set, it replaces messageText in the message view and makes its links clickable.
     */
    public CharSequence linkMessageText;

    public CharSequence firstButtonText;
    public CharSequence secondButtonText;
    public CharSequence thirdButtonText;

    /**
     * These are installed as the buttons' click handlers, and no dismiss is added, so a listener
     * that should close the dialog must call dismiss itself.
     */
    public View.OnClickListener firstButtonListener;
    public View.OnClickListener secondButtonListener;
    public View.OnClickListener thirdButtonListener;
    public View rootView;

    /**
     * Controls only touch-outside dismissal. It is read in onActivityCreated, so it must be set before
     * that runs.
     */
    public boolean cancelable = true;

    /**
     * Read in onCreateView, so it must be set before the view is created.
     */
    public boolean backEnabled = true;

    /**
     * Sets the title, the message and all three buttons in one call. It leaves linkMessageText,
     * cancelable and backEnabled untouched, and it takes effect only if called before
     * onCreateView.
     */
    public void setContent(String title, String mess,String ok,View.OnClickListener okLsn,
                           String cancel,View.OnClickListener cancelLsn,
                           String third,View.OnClickListener thirdLsn){
        this.title = title;
        this.messageText = mess;
        this.firstButtonListener = okLsn;
        this.secondButtonListener = cancelLsn;
        this.thirdButtonListener = thirdLsn;
        this.firstButtonText = ok;
        this.secondButtonText = cancel;
        this.thirdButtonText = third;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialog takes this view as its content right after this method, so the window
        // feature is requested here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_message, container);
        // With no button text at all, the inflated layout is returned as is: the title and message
        // stay unset, the buttons keep their layout defaults and backEnabled is not applied.
        if (firstButtonText == null && secondButtonText == null && thirdButtonText == null) {
            return rootView;
        }
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
        if (linkMessageText != null) {
            ((TextView) rootView.findViewById(R.id.message)).setText(linkMessageText);
            ((TextView) rootView.findViewById(R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            ((TextView) rootView.findViewById(R.id.message)).setText(messageText);
        }
        // 设置第一个按钮的信息,如果没有设置点击事件和说明文字，则将第一个按钮设为不可见
        if (firstButtonListener != null && !TextUtils.isEmpty(firstButtonText)) {
            ((TextView) rootView.findViewById(R.id.ok)).setText(firstButtonText);
            rootView.findViewById(R.id.ok).setOnClickListener(firstButtonListener);
        } else {
            // Reached when the listener is null or the text is null or empty; for example, text
            // "OK" with no listener hides the button, and GONE also frees its space in the layout.
            rootView.findViewById(R.id.ok).setVisibility(View.GONE);
        }
        // 设置第二个按钮的信息,如果没有设置点击事件和说明文字，则将第二个按钮设为不可见
        if (secondButtonListener != null && !TextUtils.isEmpty(secondButtonText)) {
            ((TextView) rootView.findViewById(R.id.cancel)).setText(secondButtonText);
            rootView.findViewById(R.id.cancel).setOnClickListener(secondButtonListener);
        } else {
            rootView.findViewById(R.id.cancel).setVisibility(View.GONE);
        }
        // 设置第三个按钮的信息,如果没有设置点击事件和说明文字，则将第三个按钮设为不可见
        if (thirdButtonListener != null && !TextUtils.isEmpty(thirdButtonText)) {
            ((TextView) rootView.findViewById(R.id.third)).setText(thirdButtonText);
            rootView.findViewById(R.id.third).setOnClickListener(thirdButtonListener);
        } else {
            rootView.findViewById(R.id.third).setVisibility(View.GONE);
        }
        if (!backEnabled) {
            // 屏蔽返回键
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Consuming the back key means it neither cancels nor dismisses the dialog,
                    // while other keys keep their default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Applied only once here, so changing cancelable after this point has no effect on this
        // dialog.
        getDialog().setCanceledOnTouchOutside(cancelable);
        super.onActivityCreated(savedInstanceState);
        applyWindowSize(getResources().getConfiguration().orientation);

    }

    /**
     * Width is a fraction of what ScreenUtils.getScreenWidth returns. For 1080 this gives 972 in
     * portrait and 540 in landscape. The int cast drops any fraction.
     */
    public final void applyWindowSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            getDialog().getWindow().setLayout((int) (screenWidth * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            getDialog().getWindow().setLayout((int) (screenWidth * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes using the new orientation so the width follows the rotated screen.
        super.onConfigurationChanged(newConfig);
        //屏幕大小适配工作
        applyWindowSize(newConfig.orientation);
    }

}
