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

/**
 * Dialog that finishes the host activity on back instead of only closing itself. Touches outside
 * never close it.
 */
public class BackExitDialogFragment extends IIlIIIII1.lIl1I11lIIl11.l11lIIll111II.IIlIIIII1_2 {
    public View rootView;

    @Override
    public View IllI1l1II1lI1(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_exit, container);
        // Returning true consumes KEYCODE_BACK, so the default cancel handling never sees it.
        // Other keys return false and keep their normal handling.
        IlI1lllll1ll.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键关闭页面
                    lII11I11().finish();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    /**
     * Both orientations use WRAP_CONTENT. Any other orientation value leaves the window size
     * unchanged.
     */
    public final void applyWindowSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            IlI1lllll1ll.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } //竖屏
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            IlI1lllll1ll.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void ll11lI1I1ll1(Bundle arg0) {
        // Window features must be requested before the window content is set, so this stays ahead
        // of the super call.
        IlI1lllll1ll.requestWindowFeature(Window.FEATURE_NO_TITLE);
        IlI1lllll1ll.setCanceledOnTouchOutside(false);
        super.ll11lI1I1ll1(arg0);
        //屏幕大小适配工作
        applyWindowSize(llI11Il111l1().getConfiguration().orientation);
        // The transparent background lets the layout draw its own shape. A dim of 0.2 keeps the
        // screen behind mostly visible.
        IlI1lllll1ll.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        IlI1lllll1ll.getWindow().setDimAmount(0.2f);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ll11lI1I1ll1 = true;
        //屏幕大小适配工作
        applyWindowSize(newConfig.orientation);
    }


}
