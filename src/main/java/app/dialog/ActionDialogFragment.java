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
 * lI1lII11I1I(false, false). Touching outside runs neither action.
 */
public class ActionDialogFragment extends IIlIIIII1.lIl1I11lIIl11.l11lIIll111II.IIlIIIII1_2 {
    public View rootView;
    public Runnable positiveAction;
    public Runnable negativeAction;
    @Override
    public View IllI1l1II1lI1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_action, container);
        // Both actions must be set before the view is created. If either one is null, neither
        // button gets a listener.
        if (positiveAction == null || negativeAction == null) return rootView;
        rootView.findViewById(R.id.test_button_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable runs on a background thread, so any UI work inside it must be
                // posted back to the main thread.
                new Thread(positiveAction).start();
                lI1lII11I1I(false, false);
            }
        });
        rootView.findViewById(R.id.test_button_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(negativeAction).start();
                lI1lII11I1I(false, false);
            }
        });

        return rootView;

    }

    @Override
    public void ll11lI1I1ll1(Bundle arg0) {
        IlI1lllll1ll.requestWindowFeature(Window.FEATURE_NO_TITLE);
        IlI1lllll1ll.setCanceledOnTouchOutside(true);

        super.ll11lI1I1ll1(arg0);
        applyWindowSize(llI11Il111l1().getConfiguration().orientation);
    }

    /**
     * Both orientations use WRAP_CONTENT. Any other orientation value leaves the size unchanged.
     */
    public final void applyWindowSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT)//竖屏
        {
            IlI1lllll1ll.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)//横屏
        {
            IlI1lllll1ll.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ll11lI1I1ll1 = true;
        //屏幕大小适配工作
        applyWindowSize(newConfig.orientation);
    }
}
